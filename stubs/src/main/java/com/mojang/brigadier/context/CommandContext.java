// Stand-in for Brigadier's CommandContext (Brigadier is not served here): the source of one command run.
package com.mojang.brigadier.context;

public record CommandContext<S>(S source) {
    public S getSource() {
        return source;
    }
}
