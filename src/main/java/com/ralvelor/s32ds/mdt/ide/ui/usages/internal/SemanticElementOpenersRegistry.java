/*
 * Keeps openers in registration order in one mutable list; getAll returns that same list, so later
 * registrations and dispose show through it.
 */
package com.ralvelor.s32ds.mdt.ide.ui.usages.internal;

import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;

import java.util.ArrayList;
import java.util.List;

public class SemanticElementOpenersRegistry {

	private final List<SemanticElementOpener> openers = new ArrayList<SemanticElementOpener>();

	public void registerOpener(SemanticElementOpener opener) {
		// Duplicates are kept, so one opener added twice appears twice.
		openers.add(opener);
	}

	public List<SemanticElementOpener> getAll() {
		return openers;
	}

	public void dispose() {
		openers.clear();
	}
}
