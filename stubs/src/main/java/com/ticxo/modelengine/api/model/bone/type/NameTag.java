// Stand-in for ModelEngine's NameTag behaviour: the text shown over a bone, and whether it shows.
package com.ticxo.modelengine.api.model.bone.type;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class NameTag {

    private Component component;
    private boolean visible;

    public void setComponent(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return (component instanceof TextComponent text ? text.content() : "none") + (visible ? " shown" : " hidden");
    }
}
