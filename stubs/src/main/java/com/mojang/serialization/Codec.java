// Stand-in for DataFixerUpper's Codec (not served here): the type that a feature is constructed with.
package com.mojang.serialization;

public interface Codec<A> {
}
