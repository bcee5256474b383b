// Stand-in for Paper's FireworkEffect and its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, BURST, STAR, CREEPER
    }

    private final Type type;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final boolean trail;
    private final boolean flicker;

    private FireworkEffect(Builder builder) {
        this.type = builder.type;
        // The effect keeps the builder's own lists, so later withColor calls change effects
        // already built, while Bukkit copies them.
        this.colors = builder.colors;
        this.fadeColors = builder.fadeColors;
        this.trail = builder.trail;
        this.flicker = builder.flicker;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return type + " " + colors + " fade " + fadeColors + (trail ? " trail" : "") + (flicker ? " flicker" : "");
    }

    public static class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private boolean trail;
        private boolean flicker;

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withFade(Color color) {
            fadeColors.add(color);
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        /**
         * Bukkit rejects an effect with no colour, but this stub builds it.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
