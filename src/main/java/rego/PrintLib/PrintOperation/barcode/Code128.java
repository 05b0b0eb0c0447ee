/*
 * Keeps a page and two sizes, then turns text into rectangles on that page. setThinkness and
 * setHeight must be called before DrawBarcode, since both start at 0 and would give bars with no
 * width or height.
 */
package rego.PrintLib.PrintOperation.barcode;

import com.google.zxing.oned.Code128Writer;

import rego.PrintLib.PrintOperation.graphicPrint;

/**
 * Draws a Code 128 barcode (start code, data, check symbol, stop) on a graphic page as filled
 * bars. The bar pattern comes from zxing's Code128Writer, one module per entry.
 */
public class Code128 {
	private graphicPrint mgp;
	private int thickness;
	private int height;

	public Code128(graphicPrint _gp) {
		mgp = _gp;
	}

	// Width in dots of the narrowest bar.
	public void setThinkness(int iThickness) {
		thickness = iThickness;
	}

	// Bar height in dots.
	public void setHeight(int iHeight) {
		height = iHeight;
	}

	/**
	 * Each run of dark modules becomes one filled rectangle, starting at x,y and going right.
	 */
	public boolean DrawBarcode(String text, int x, int y, boolean bRotate) {
		// One entry per module, true for a dark module; content that cannot be encoded throws
		// IllegalArgumentException here.
		boolean[] modules = new Code128Writer().encode(text);
		int i = 0;
		while (i < modules.length) {
			if (modules[i]) {
				int start = i;
				while (i < modules.length && modules[i])
					i++;
				// Example: thickness 2, x 10 and a dark run over modules 3 to 5 leave start 3 and
				// i 6, so the bar spans x 16 to 22.
				mgp.DrawARectangle(x + start * thickness, y, x + i * thickness, y + height, 1, true, bRotate);
			} else {
				i++;
			}
		}
		// Always true; any failure throws before this line.
		return true;
	}
}
