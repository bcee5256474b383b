// Stand-in for ModelEngine's BoneBehaviorTypes: the nametag behaviour.
package com.ticxo.modelengine.api.model.bone;

public enum BoneBehaviorTypes {
    NAMETAG
}
