// Stand-in for ModelEngine's ModeledEntity: the models carried by a base entity.
package com.ticxo.modelengine.api.model;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class ModeledEntity {

    private final Entity base;
    private final List<ActiveModel> models = new ArrayList<>();
    private boolean baseEntityVisible = true;

    public ModeledEntity(Entity base) {
        this.base = base;
    }

    /**
     * overrideHitbox is ignored here, while ModelEngine uses it for the model's hitbox.
     */
    public void addModel(ActiveModel model, boolean overrideHitbox) {
        models.add(model);
    }

    public List<ActiveModel> getModels() {
        return models;
    }

    public void setBaseEntityVisible(boolean visible) {
        this.baseEntityVisible = visible;
    }

    @Override
    public String toString() {
        return models + (baseEntityVisible ? "" : " base hidden");
    }
}
