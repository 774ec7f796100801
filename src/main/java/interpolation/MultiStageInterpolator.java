package interpolation;

import androidx.constraintlayout.motion.widget.MotionInterpolator;

import motionengine.InterpolationEngine;
import motionengine.PrimaryInterpolationEngine;
import motionengine.SecondaryInterpolationEngine;

/**
 * Delegates every call to one of two engines. Whichever engine was configured last is the active
 * one.
 */
public class MultiStageInterpolator extends MotionInterpolator {
    private PrimaryInterpolationEngine primaryInterpolator = new PrimaryInterpolationEngine();
    private SecondaryInterpolationEngine secondaryInterpolator;
    /**
     * Until a configure call, all calls go to the primary engine in its initial state.
     */
    private InterpolationEngine activeInterpolator = primaryInterpolator;


    public MultiStageInterpolator() {

    }
    public void configurePrimary(float value, float velocity, float mStiffness, float mDamping, float stopThreshold, float boundaryReflectionFraction) {
        // Switching back keeps the secondary engine. A later configureSecondary reconfigures that
        // same instance.
        activeInterpolator = primaryInterpolator;
        primaryInterpolator.configure(value,velocity, mStiffness, mDamping,stopThreshold,boundaryReflectionFraction);
    }

    public void configureSecondary(float value, float velocity, float value2, float velocity2,
                                   float duration,
                                   float stiffness,
                                   float mDamping,
                                   int mBoundaryMode) {
        // Created on the first secondary configuration and reused after that.
        if (secondaryInterpolator == null) {

            secondaryInterpolator = new SecondaryInterpolationEngine();
        }
        activeInterpolator = secondaryInterpolator;
        secondaryInterpolator.configure(value,
                velocity,
                         value2,
                        velocity2,
                         duration,
                         stiffness,
                        mDamping,
                         mBoundaryMode);
    }

    @Override
    public float getVelocity() {
        return activeInterpolator.getVelocity();
    }
    public boolean isComplete() {
        return activeInterpolator.isComplete();
    }

    @Override
    public float getInterpolation(float v) {
        return activeInterpolator.getInterpolation(v);
    }
}
