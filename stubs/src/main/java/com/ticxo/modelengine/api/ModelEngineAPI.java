// Stand-in for ModelEngine's API: blueprints are the files in plugins/ModelEngine/blueprints/, named without extension.
package com.ticxo.modelengine.api;

import com.ticxo.modelengine.api.generator.blueprint.ModelBlueprint;
import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public final class ModelEngineAPI {

    private static final Map<UUID, ModeledEntity> MODELED_ENTITIES = new HashMap<>();

    private ModelEngineAPI() {
    }

    /** The blueprint of that name, or null when no file of that name is in the blueprints folder. */
    public static ModelBlueprint getBlueprint(String name) {
        // This stub scans the blueprints folder on each call and builds a new ModelBlueprint for
        // each match, while ModelEngine looks the name up among the blueprints it has already
        // loaded.
        File[] files = new File(Bukkit.getServer().getFolder(), "plugins/ModelEngine/blueprints").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().replaceFirst("\\.[^.]*$", "").equals(name)) {
                    return new ModelBlueprint(name);
                }
            }
        }
        return null;
    }

    public static ActiveModel createActiveModel(String name) {
        return createActiveModel(getBlueprint(name));
    }

    public static ActiveModel createActiveModel(ModelBlueprint blueprint) {
        return blueprint == null ? null : new ActiveModel(blueprint);
    }

    public static ModeledEntity createModeledEntity(Entity base) {
        ModeledEntity modeledEntity = new ModeledEntity(base);
        MODELED_ENTITIES.put(base.getUniqueId(), modeledEntity);
        return modeledEntity;
    }

    public static ModeledEntity getModeledEntity(UUID uuid) {
        return MODELED_ENTITIES.get(uuid);
    }
}
