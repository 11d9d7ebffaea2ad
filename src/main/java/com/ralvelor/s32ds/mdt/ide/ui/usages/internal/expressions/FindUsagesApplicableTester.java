/*
 * Answers the isApplicable property for Eclipse core expressions by passing the receiver to
 * MdtIdeCore.isFindUsagesApplicable; any other property name yields false.
 */
package com.ralvelor.s32ds.mdt.ide.ui.usages.internal.expressions;

import com.ralvelor.s32ds.mdt.ide.core.MdtIdeCore;

import org.eclipse.core.expressions.PropertyTester;

public class FindUsagesApplicableTester extends PropertyTester {

    public static final String PROPERTY_IS_APPLICABLE = "isApplicable";

    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
        if (property.equals(PROPERTY_IS_APPLICABLE)) {
            // The args and expectedValue parameters are ignored, so the result is the bare
            // applicability check.
            return MdtIdeCore.isFindUsagesApplicable(receiver);
        } else {
            return false;
        }
    }
}
