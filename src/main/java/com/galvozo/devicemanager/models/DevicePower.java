/*
 * Holds the unsigned battery percentages of both earbuds as two immutable SidePower objects, built
 * left first, then right.
 */
package com.galvozo.devicemanager.models;

/** The battery of the two earbuds. */
public class DevicePower {

    private final SidePower mLeftSidePower;
    private final SidePower mRightSidePower;

    public DevicePower(int left, int right) {
        mLeftSidePower = new SidePower(left);
        mRightSidePower = new SidePower(right);
    }

    public SidePower getLeftSidePower() {
        return mLeftSidePower;
    }

    public SidePower getRightSidePower() {
        return mRightSidePower;
    }

    @Override
    public String toString() {
        // Shows both levels, for example DevicePower{left=80, right=0}.
        return "DevicePower{left=" + mLeftSidePower.getPowerLevel() + ", right=" + mRightSidePower.getPowerLevel() + '}';
    }

    public static class SidePower {

        private final int mPowerLevel;

        /**
         * The constructor is package-private, so only code in the models package creates a
         * SidePower.
         */
        SidePower(int powerLevel) {
            mPowerLevel = powerLevel;
        }

        /** Battery percent, 0 when that earbud is away. */
        public int getPowerLevel() {
            return mPowerLevel;
        }
    }
}
