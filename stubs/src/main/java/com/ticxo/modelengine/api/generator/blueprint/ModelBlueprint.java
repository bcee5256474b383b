// Stand-in for ModelEngine's ModelBlueprint: a model's name.
package com.ticxo.modelengine.api.generator.blueprint;

public class ModelBlueprint {

    private final String name;

    public ModelBlueprint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
