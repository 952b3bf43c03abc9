/*
 * Stand-in for MuPDF's Cookie (com.artifex.mupdf.fitz, served by no registry), which the app hands
 * to MuPDFCore.drawPage. Nothing aborts or watches a drawing here, so it has no members.
 */
package com.artifex.mupdf.fitz;

public class Cookie {
}
