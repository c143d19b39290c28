/*
 * Recolours a PNG palette of 0xRRGGBB ints by editing the array.
 */
package com.torvomex.android.util;

//调色板过滤器

public interface PaletteFilter {
	
    public void update(int[] paletteEntries);
    
}
