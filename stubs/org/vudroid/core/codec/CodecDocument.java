/*
 * Stand-in for VuDroid's CodecDocument (org.vudroid, served by no registry). The app only declares
 * fields of this type and never opens a document through it, so it has no members.
 */
package org.vudroid.core.codec;

public interface CodecDocument {
}
