/*
 * Stand-in for LabelInfo of Brother's label-printer SDK (com.brother.ptouch.sdk), which no registry
 * serves.
 */
package com.brother.ptouch.sdk;

/**
 * Label settings handed to Printer.setLabelInfo.
 */
public class LabelInfo {
	/** QL-700 series labels; labelNameIndex holds the ordinal of one. */
	public enum QL700 {
		W29H90, W62H29, W62H100
	}

	public int labelNameIndex;
	public boolean isAutoCut;
	public boolean isEndCut;
}
