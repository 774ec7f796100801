/*
 * Wraps two ConstraintLayout stop engines behind one MotionInterpolator and forwards
 * interpolation, velocity and completion to whichever engine was configured last. configurePrimary
 * switches to the StopLogicEngine and configureSecondary to a SpringStopEngine; each reconfigures
 * the chosen engine with the given arguments.
 */
package interpolation;

import androidx.constraintlayout.motion.widget.MotionInterpolator;

import androidx.constraintlayout.core.motion.utils.SpringStopEngine;
import androidx.constraintlayout.core.motion.utils.StopEngine;
import androidx.constraintlayout.core.motion.utils.StopLogicEngine;

public class MultiStageInterpolator extends MotionInterpolator {
    private StopLogicEngine primaryInterpolator = new StopLogicEngine();
    private SpringStopEngine secondaryInterpolator;
    /**
     * Before any configure call, this points at the primary engine in its unconfigured state.
     */
    private StopEngine activeInterpolator = primaryInterpolator;


    public MultiStageInterpolator() {

    }
    public void configurePrimary(float value, float velocity, float mStiffness, float mDamping, float stopThreshold, float boundaryReflectionFraction) {
        activeInterpolator = primaryInterpolator;
        primaryInterpolator.config(value,velocity, mStiffness, mDamping,stopThreshold,boundaryReflectionFraction);
    }

    public void configureSecondary(float value, float velocity, float value2, float velocity2,
                                   float duration,
                                   float stiffness,
                                   float mDamping,
                                   int mBoundaryMode) {
        // The spring engine is created on first use and reused on later calls; only its
        // configuration is replaced.
        if (secondaryInterpolator == null) {

            secondaryInterpolator = new SpringStopEngine();
        }
        activeInterpolator = secondaryInterpolator;
        secondaryInterpolator.springConfig(value,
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
    /**
     * Reports only on the active engine; switching engines does not carry over the other engine's
     * stopped state.
     */
    public boolean isComplete() {
        return activeInterpolator.isStopped();
    }

    @Override
    public float getInterpolation(float v) {
        return activeInterpolator.getInterpolation(v);
    }
}
