/*
 * Stand-in for VuDroid's PDF codec context (org.vudroid, served by no registry). The app only
 * creates one and opens nothing with it; the native library the real one loads is not needed.
 */
package org.vudroid.pdfdroid.codec;

public class PdfContext {
}
