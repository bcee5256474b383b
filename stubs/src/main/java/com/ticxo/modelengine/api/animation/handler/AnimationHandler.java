// Stand-in for ModelEngine's AnimationHandler: records the animations played.
package com.ticxo.modelengine.api.animation.handler;

import java.util.ArrayList;
import java.util.List;

public class AnimationHandler {

    private final List<String> played = new ArrayList<>();

    /**
     * The lerp, speed and force arguments are ignored here.
     */
    public boolean playAnimation(String animation, double lerpIn, double lerpOut, double speed, boolean force) {
        played.add(animation);
        return true;
    }

    public List<String> getPlayed() {
        return played;
    }
}
