/*
 * Lays out a grid of cells and draws it one row at a time through a shared graphicPrint, each cell
 * as an outlined rectangle holding boxed text. makeTableCell must run first to fix every cell's
 * absolute position and size. drawTableRow then draws the row at the current cursor and advances
 * it, merging runs of cells marked false into wider cells. The rotation flag chosen at
 * construction is passed to every drawing call.
 */
package rego.PrintLib.PrintOperation;

import print.LabelPrintSDK.labelPrinter;

public class tablePrint {
	
	private TableCell[][] mTableCell;
	private int mCurrenRow;
	private int mRow;
	private int mColumn;
	private boolean mRotate;
	private graphicPrint mgp;
	private int mLine;
	
	public tablePrint(graphicPrint _gp,boolean bRotate){
		mgp = _gp;
		mRotate = bRotate;
		mTableCell = null;
		mCurrenRow = 0;
		mRow = 0;
		mColumn = 0;
	}
	
	/**
	 * Returns false for zero rows or columns, for a missing size list whose total is zero, or for
	 * a list whose length differs from the count. A missing list splits the total evenly, so
	 * height 100 over 3 rows gives 33 each and the remaining pixel is dropped.
	 */
	public boolean makeTableCell(int pos_x,int pos_y,int row,int column,int h[],int w[],int width,int height,int line){
		int posx,posy;
		posx = pos_x;
		posy = pos_y;
		if(row == 0 || column == 0){
			return false;
		}
		if(h == null){
			if(height == 0) return false;
			h = new int[row]; 
			for(int i=0;i<row;i++){
				h[i] = height / row;
			}
		}else{
			if(h.length != row) return false;
		}
		if(w == null){
			if(width == 0) return false;
			w = new int[column];
			for(int i=0;i<column;i++){
				w[i] = width / column;
			}			
		}else{
			if(w.length != column) return false;
		}
		if(line == 0) line = 1;
		mRow = row;
		mColumn = column;
		mLine = line;
		mTableCell = new TableCell[row][column];
		for(int i=0;i<row;i++){
			for(int j=0;j<column;j++){
				// Cells are placed left to right by summing widths, and rows top to bottom by
				// summing heights.
				mTableCell[i][j] = new TableCell(posx,posy,w[j],h[i],true);
				posx += w[j];
			}
			posx = pos_x;
			posy += h[i];
		}
		return true;
	}
	
	/**
	 * Text, size and alignment arrays are read per drawn cell, not per column: bValid {true,
	 * false, false, true} draws cell 0 and one cell spanning columns 1 to 3, so it uses two
	 * entries. Returns false when bValid's length differs from the column count or when every row
	 * is already drawn.
	 */
	public boolean drawTableRow(boolean bValid[],String[] strCell,int[] fontSize,labelPrinter.AlignType align[],labelPrinter.VAlignType valign[]){
		boolean result = false;
		if(bValid.length != mColumn) return result;
		if(mCurrenRow == mRow) return result;
		int irc = 0;
		for(int i=0;i<mColumn;i++){
			// A false entry absorbs the widths of the cells that follow, up to and including the
			// next true one or the last cell. That merged run is drawn as one cell, and i then
			// skips past it.
			if(bValid[i] == false){
				int k=i;
				for(int j=i+1;j<mColumn;j++){
					mTableCell[mCurrenRow][i].mergerCellWidth(mTableCell[mCurrenRow][j]);
					if(bValid[j] == true || j == mColumn - 1){
						k = i;
						i = j;
						break;
					}
				}
				drawCell(mTableCell[mCurrenRow][k],strCell[irc],fontSize[irc],align[irc],valign[irc]);
				irc++;
			}else{
				drawCell(mTableCell[mCurrenRow][i],strCell[irc],fontSize[irc],align[irc],valign[irc]);
				irc++;
			}
		}
		mCurrenRow++;
		return true;
	}
	
	private boolean drawCell(TableCell tc,String str,int fontSize,labelPrinter.AlignType align,labelPrinter.VAlignType valign){
		int x1,y1,x2,y2;
		x1 = tc.getPosX();
		y1 = tc.getPosY();
		x2 = tc.getWidth() + x1;
		y2 = tc.getHeight() + y1;
		// The outline uses the table's line width, unfilled, and the text is laid out inside the
		// same box; this method always returns false.
		mgp.DrawARectangle(x1, y1, x2, y2, mLine, false,mRotate);
		mgp.DrawText(x1, y1, x2, y2,str, fontSize, mRotate, align,valign);
		
		return false;
	}


	private class TableCell{
		private int _pos_x;
		private int _pos_y;
		private int _width;
		private int _height;
		private boolean _valid;
		
		//构造函数
		public TableCell(int posx,int posy,int width,int height, boolean valid) {
			_pos_x = posx;
			_pos_y = posy;
			_width = width;
			_height = height;
			_valid = valid;
		}
		public int getPosX(){
			return _pos_x;
		}
		public int getPosY(){
			return _pos_y;
		}
		public int getWidth(){
			return _width;
		}
		public int getHeight(){
			return _height;
		}
		//合并两个cell到前一个上
		public void mergerCellWidth(TableCell ttc){
			// A cell already absorbed into another cannot absorb more; the absorbed cell is marked
			// invalid.
			if(_valid){
				_width += ttc._width;
				ttc._valid = false;
			}
		}
	}
}
