// Stand-in for ModelEngine's ActiveModel: a blueprint with a scale, its animations, removal and a bone "name" with a nametag.
package com.ticxo.modelengine.api.model;

import com.ticxo.modelengine.api.animation.handler.AnimationHandler;
import com.ticxo.modelengine.api.generator.blueprint.ModelBlueprint;
import com.ticxo.modelengine.api.model.bone.ModelBone;

import java.util.Optional;

public class ActiveModel {

    private final ModelBlueprint blueprint;
    private final AnimationHandler animationHandler = new AnimationHandler();
    private final ModelBone nameBone = new ModelBone();
    private double scale = 1;
    private boolean removed;

    public ActiveModel(ModelBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public ModelBlueprint getBlueprint() {
        return blueprint;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public AnimationHandler getAnimationHandler() {
        return animationHandler;
    }

    public Optional<ModelBone> getBone(String id) {
        // Only the id "name" gives a bone in this stub, while ModelEngine finds any bone the
        // blueprint defines.
        return "name".equals(id) ? Optional.of(nameBone) : Optional.empty();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public String toString() {
        return blueprint.getName() + " scale " + scale + " animations " + animationHandler.getPlayed()
                + " nametag " + nameBone.getNameTag() + (removed ? " removed" : "");
    }
}
