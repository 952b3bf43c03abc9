/*
 * Stand-in for VuDroid's CodecPage (org.vudroid, served by no registry). The app only declares
 * fields of this type and never renders through it, so it has no members.
 */
package org.vudroid.core.codec;

public interface CodecPage {
}
