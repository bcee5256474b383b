// Stand-in for ModelEngine's ModelBone: a bone that carries a nametag behaviour.
package com.ticxo.modelengine.api.model.bone;

import com.ticxo.modelengine.api.model.bone.type.NameTag;

import java.util.Optional;

public class ModelBone {

    private final NameTag nameTag = new NameTag();

    public Optional<NameTag> getBoneBehavior(BoneBehaviorTypes type) {
        return type == BoneBehaviorTypes.NAMETAG ? Optional.of(nameTag) : Optional.empty();
    }

    public NameTag getNameTag() {
        return nameTag;
    }
}
