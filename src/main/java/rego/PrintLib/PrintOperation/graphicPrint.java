/*
 * Renders a label as a black-and-white raster and turns it into a printer byte stream. The
 * constructor allocates a shared white background bitmap, rounded up to whole 8-pixel columns and
 * 24-pixel bands. The Draw methods paint in black onto that background, or, when bRotate is set,
 * onto a separate block that createRotalBlock must create first. PrintBitmap rotates that block
 * onto the background, reduces every pixel to one bit, and packs each 24-row band column by column
 * into command bytes. All drawing goes through the static bk_path, which each method fills and
 * then resets.
 */
package rego.PrintLib.PrintOperation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import print.LabelPrintSDK.labelPrinter;

public class graphicPrint {
	private Bitmap rt_bmpOrg = null;
	private Bitmap rt_bmp = null;
	/**
	 * Static, so every instance shares one background; constructing another graphicPrint replaces
	 * it, and FreeBmpMemroy recycles it for all of them.
	 */
	public static Bitmap bk_bmp = null;
	public static Path bk_path;
	private Canvas rt_canvas = null;
	private Canvas bk_canvas = null;
	/**
	 * Where the rotated block's top-left corner lands on the background when joinBmp stamps it.
	 */
	private int start_x,start_y;
	private Matrix matrix;
	private int bitWidth = 0;
	private int bitHeight = 0;
		
	public graphicPrint(int width,int height){
		bk_path = new Path();
		// Width is rounded up to a multiple of 8 and height to a multiple of 24, so PrintBitmap's
		// 24-row bands divide evenly; a 380 x 100 request becomes 384 x 120.
		bitWidth = (width + 7)/ 8 * 8;
		bitHeight= (height + 23) / 24 *24;
		bk_bmp = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);	//需要按8打印		
		bk_canvas = new Canvas(bk_bmp);
		bk_canvas.drawColor(android.R.color.white);
		// The whole area is then filled white through the shared path.
		DrawBackGround(bitWidth,bitHeight);
		rt_bmpOrg = null;
		rt_bmp = null;
		rt_canvas = null;
		start_x = 0;
		start_y = 0;
		matrix = null;
	}
	/*
	 * 旋转辅助，创建旋转绘图区域
	 * 
	 */
	public boolean createRotalBlock(int pos_x,int pos_y,int width,int height,int rotate){
		// Bitmap creation throws IllegalArgumentException for sizes it cannot make; the fields are
		// then left as they were and false is returned.
		boolean bRet = false;
		try{
			// A second call replaces the block, so only the last one reaches the background in
			// PrintBitmap.
			rt_bmpOrg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			start_x = pos_x;
			start_y = pos_y;
			matrix = new Matrix();
			// Rotation is applied only when the block is stamped, so drawing inside the block uses
			// unrotated coordinates measured from its own top-left.
			matrix.postRotate(rotate);
			rt_canvas = new Canvas(rt_bmpOrg);
			bRet = true;
		}catch (IllegalArgumentException e){
			
		}
		return bRet;
	}
	//旋转图像操作
	private void joinBmp(){
		if(rt_bmpOrg != null){
			// Rotating by the matrix can change the bitmap's size (90 degrees swaps width and
			// height); the result is drawn with its top-left at start_x, start_y.
			rt_bmp = Bitmap.createBitmap(rt_bmpOrg, 0, 0, rt_bmpOrg.getWidth(), rt_bmpOrg.getHeight(), matrix, true);
			bk_canvas.drawBitmap(rt_bmp, start_x, start_y,null);	//合并图片啊
		}
	}
	//画线操作
	public boolean DrawALine(int x1,int y1,int x2,int y2,int width,boolean bRotate){
		Paint paint = new Paint();
		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);								//设置线条宽度和颜色
		paint.setStyle(Paint.Style.STROKE);							//从起始点到终点的线直线数组到paint上。

		bk_path.moveTo(x1,y1);
		bk_path.lineTo(x2,y2);
		// With bRotate set, rt_canvas must exist, so createRotalBlock must have succeeded;
		// coordinates are then relative to the block.
		if(bRotate){
			rt_canvas.drawPath(bk_path, paint);
		}else{
			bk_canvas.drawPath(bk_path, paint);							//不进行旋转
		}
		// Resetting leaves the shared path empty for the next drawing call.
		bk_path.reset();
		return true;
	}
	//设置点虚线
	public boolean DrawADotLine(int x1,int y1,int x2,int y2,int lon,int ltos,int shor,int stol,int width,float phase,boolean bRotate){
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);		
		paint.setStrokeWidth(width);
		// The pattern repeats a dash of lon, a gap of ltos, a dash of shor and a gap of stol;
		// phase shifts where the pattern starts along the line.
		PathEffect effects = new DashPathEffect(new float[]{lon,ltos,shor,stol},phase);
		paint.setPathEffect(effects);

		bk_path.moveTo(x1,y1);
		bk_path.lineTo(x2,y2);		
		if(bRotate){
			rt_canvas.drawPath(bk_path, paint);
		}else{
			bk_canvas.drawPath(bk_path, paint);							//不进行旋转
		}
		bk_path.reset();
		return true;		
	}
	//画圆或者是实心圆
	public boolean DrawACircle(int x,int y,int r,int width,boolean bFill,boolean bRotate){
		Paint paint = new Paint();
		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);
		if(bFill){
			paint.setStyle(Paint.Style.FILL);
		}else{
			paint.setStyle(Paint.Style.STROKE);
		}
		
		// Stroke width matters only for the outline; FILL paints the whole disc.
		bk_path.addCircle(x, y, r, Direction.CCW);		
		if(bRotate){
			rt_canvas.drawPath(bk_path, paint);
		}else{
			bk_canvas.drawPath(bk_path, paint);							//不进行旋转
		}
		
		bk_path.reset();
		return true;
	}
	//设置白色背景
	public boolean DrawBackGround(int width,int height){
		Paint paint = new Paint();
		paint.setStrokeWidth(1);	        
		paint.setColor(Color.WHITE);
	    paint.setStyle(Style.FILL);
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = width;		
		rect.bottom = height;
		bk_path.addRect(rect, Direction.CCW);
		bk_canvas.drawPath(bk_path, paint);
		bk_path.reset();
		return true;			
	}
	
	//画矩形或者是实心矩形 
	public boolean DrawARectangle(int x1,int y1,int x2,int y2,int width,boolean bFill,boolean bRotate){
		Paint paint = new Paint();
		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);
		if(bFill){
			paint.setStyle(Style.FILL);
		}else{
			paint.setStyle(Style.STROKE);
		}
		
		RectF rect = new RectF();
		// x1,y1 and x2,y2 are opposite corners in absolute pixels, not a position plus width and
		// height.
		rect.left = x1;
		rect.top = y1;
		rect.right = x2;		
		rect.bottom = y2;
		
		bk_path.addRect(rect, Direction.CCW);
		if(bRotate){
			rt_canvas.drawPath(bk_path, paint);
		}else{
			bk_canvas.drawPath(bk_path, paint);							//不进行旋转
		}
		
		bk_path.reset();
		return true;		
	}
	
	//画椭圆 
	public boolean DrawAOval(int x1,int y1,int x2,int y2,int width,boolean bFill,boolean bRotate){
		Paint paint = new Paint();
		paint.setStrokeWidth(width);
		paint.setColor(Color.BLACK);
		if(bFill){
			paint.setStyle(Style.FILL);
		}else{
			paint.setStyle(Style.STROKE);
		}
		RectF rectOval = new RectF();
		rectOval.left = x1;
		rectOval.top = y1;
		rectOval.right = x2;		
		rectOval.bottom = y2;

		bk_path.addOval(rectOval, Direction.CCW);
		if(bRotate){
			rt_canvas.drawPath(bk_path, paint);
		}else{
			bk_canvas.drawPath(bk_path, paint);							//不进行旋转
		}
		bk_path.reset();
		return true;		
	}
	//画文字 
	public boolean DrawText(int x,int y,String str,int size,boolean bRotate){
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(size);
		paint.setStyle(Style.FILL);

		// Text follows a 2000-pixel horizontal path placed size - 12 below y; for size 24 the
		// baseline lies 12 pixels below y.
		bk_path.moveTo(x,y + size - 12);
		bk_path.lineTo(x + 2000,y + size - 12);
		if(bRotate){
			rt_canvas.drawTextOnPath(str, bk_path, 0, 0, paint);
		}else{
			bk_canvas.drawTextOnPath(str, bk_path, 0, 0, paint);							//不进行旋转
		}
		bk_path.reset();
		return true;		
	}

	//画文字 
	public boolean DrawText(int x1,int y1,int x2,int y2,String str,int size,boolean bRotate,labelPrinter.AlignType align,labelPrinter.VAlignType valign){
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(size);
		paint.setStyle(Style.FILL);
		float dx = 0;
		float dy = 0;
		int distance = 3;

		Rect rec = new Rect();
		// strHeight is measured on the whole string and then used as the height of every output
		// line.
		paint.getTextBounds(str, 0, str.length(), rec);
		int strHeight = rec.height();	//获取文本高度
		String[] strList;
		int[] strWidth;
		
		if(str.indexOf("\n") != -1){
			strList= str.split("\n");
			strWidth= new int[strList.length];
		}else{
			strList=new String[1];
			strWidth= new int[1];
			strList[0] = str;
		}
		ArrayList<String> strSend = new ArrayList<String>();
		// The usable width leaves a 3-pixel margin; with x1 = 0 and x2 = 203 it is 200.
		int wd = x2 - x1 - distance;	//可以操作的长
		for(int k=0;k<strList.length;k++){	//判断是否需要换行,并预先划分显示字符串的大小存放到strSend中
			paint.getTextBounds(strList[k], 0, strList[k].length(), rec);
			strWidth[k] = rec.width();
			// Integer division gives the number of extra lines needed: a 450-pixel line in a
			// 200-pixel box gives 2, which yields three pieces.
			int iWidth = strWidth[k]/wd;
			if(iWidth > 0){
				//需要换行
				//进行判断换行后的行数等问题
				int t=0;
				for(int i=1;i<strList[k].length();i++){
					// Measures characters t up to i; on overflow, the piece ending two characters
					// back is emitted and the next piece starts there.
					paint.getTextBounds(strList[k], t, i, rec);
					if(rec.width() > wd){
						strSend.add(strList[k].substring(t, i-2));
						t = i-2;
						iWidth--;
						if(iWidth == 0){
							strSend.add(strList[k].substring(t, strList[k].length()));
							break;
						}
					}
				}
			}else{
				//不需要换行
				strSend.add(strList[k]);

			}
		}
		//输出的文字进行对齐操作和上下对齐操作
		int iLeng = strSend.size()-1;
		int iCount = 0;
		for(String strOne : strSend){
			// When more than one line will be drawn, all lines are left-aligned and bottom
			// alignment becomes middle.
			if(iLeng > 0){
				align = labelPrinter.AlignType._AT_LEFT;
				if(valign == labelPrinter.VAlignType._VT_BOTTOM){
					valign = labelPrinter.VAlignType._VT_MIDDLE;
				}
			}
			if(align == labelPrinter.AlignType._AT_LEFT){
				dx = x1 + distance;
			}else if(align == labelPrinter.AlignType._AT_CENTER){
				dx = (x2 + x1 - strWidth[iCount])/2;
			}else if(align == labelPrinter.AlignType._AT_RIGHT){
				dx = x2 - strWidth[iCount] - distance;
			}
			if(valign == labelPrinter.VAlignType._VT_TOP){
				dy = y1 + strHeight + distance;
			}else if(valign == labelPrinter.VAlignType._VT_MIDDLE){
				// iLeng counts the lines still below this one, so the middle block is lifted by
				// half their height.
				dy = (y2 + y1 + strHeight - (iLeng * strHeight))/2;			
			}else if(valign == labelPrinter.VAlignType._VT_BOTTOM){
				dy = y2 - strHeight /2 - distance - iLeng * strHeight;
			}

			if(bRotate){
				rt_canvas.drawText(strOne, dx, dy, paint);
			}else{
				bk_canvas.drawText(strOne, dx, dy, paint);
			}
			// Each drawn line moves the box down by strHeight plus the 3-pixel margin.
			y2 = y2 + strHeight + distance;
			y1 = y1 + strHeight + distance;
			iLeng--;
			iCount++;
		}
		
		bk_path.reset();
		return true;		
	}
	//显示图片操作，从文件路径读取图片
	public boolean DrawPicture(String path,int x,int y,boolean bRotate){	
		Bitmap bm = BitmapFactory.decodeFile(path);
		// A file that is missing or is no picture decodes to null: nothing is drawn and false is
		// returned.
		if(bm == null) return false;
		if(bRotate){
			rt_canvas.drawBitmap(bm, x, y, new Paint());
		}else{
			bk_canvas.drawBitmap(bm, x, y, new Paint());		
		}
		bk_path.reset();
		return true;
	}
	//显示图片，图片从InputStream中读取
	public boolean DrawPicture(InputStream filepath,int x,int y,boolean bRotate){
		// Decodes from a stream instead of a file path; the stream is not closed here.
		Bitmap bm = BitmapFactory.decodeStream(filepath);
		if(bm == null) return false;
		if(bRotate){
			rt_canvas.drawBitmap(bm, x, y, new Paint());
		}else{
			bk_canvas.drawBitmap(bm, x, y, new Paint());		
		}
		bk_path.reset();
		return true;
	}
	//在页面中显示图片
	public boolean DrawPicture(Bitmap bitmap,int x,int y,boolean bRotate){

		if(bRotate){
			rt_canvas.drawBitmap(bitmap, x, y, new Paint());
		}else{
			bk_canvas.drawBitmap(bitmap, x, y, new Paint());		

		}
		bk_path.reset();
		return true;
	}

	//执行打印图片，执行图片转化和数据生成操作
	public byte[] PrintBitmap(){
		byte[] bs;
		// The rotated block is stamped onto the background before pixels are read.
		joinBmp();		//旋转图片拼图操作
		if(bk_bmp != null){
			int[][] bitPixel;
			int col,red,green,blue,gray;
			//第一步获取图片的宽高，并初始化存储像素点bitPixel
			int height = bk_bmp.getHeight();
			int width = bk_bmp.getWidth();
			int numLine = (height +23) / 24;
			// Rows are allocated in whole bands, and any row past the bitmap height stays 0, which
			// means blank.
			bitPixel = new int[numLine * 24][width];
			
			//第二步计算灰度值，到bitPixel[][]中[高、宽]进行存放。
			for(int i=0;i<width;i++){
				for(int j=0;j<height;j++){
					col = bk_bmp.getPixel(i, j);
					red = (col & 0x00ff0000) >> 16;
					green = (col & 0x0000ff00) >> 8;
					blue  = col & 0x000000ff;
					// A weighted gray of 95 or darker prints a dot: pure red (gray 76) prints,
					// while mid gray 128 does not.
					gray = (int )(red * 0.3 + green * 0.59 + blue * 0.11);
					if(gray <= 95)	gray = 1;	//根据实际情况调整
					else gray = 0;
					bitPixel[j][i] = gray;
				}
			}
			//第三步：列式扫描，形成数组。
			ArrayList<byte[]> btCmd = new ArrayList<byte[]>();
			int totNum = 0;
			byte[] enterLine = new byte[1];
			enterLine[0] = 0x0a;
			byte[] btHead = new byte[3];
			btHead[0] = 0x1b;
			btHead[1] = 0x33;
			btHead[2] = 0;
			byte[] btEnd = new byte[2];
			btEnd[0] = 0x1b;
			btEnd[1] = 0x32;
			
			//循环一行一次计算
			byte[][] tempArray = new byte[3][width];
			int oNum = 0;
			int vWidth = 0,iWidth;
			btCmd.add(btHead);		
			totNum += btHead.length;
			for(int k=0;k<numLine;k++){
				for(int i=0;i<width;i++){
					// Each column of a 24-row band becomes three bytes, top eight rows first, with
					// the topmost pixel in the high bit.
					tempArray[0][i] = GetHex(bitPixel[k*24 + 0][i],bitPixel[k*24 + 1][i],bitPixel[k*24 + 2][i],bitPixel[k*24 + 3][i],bitPixel[k*24 + 4][i],bitPixel[k*24 + 5][i],bitPixel[k*24 + 6][i],bitPixel[k*24 + 7][i]);
					tempArray[1][i] = GetHex(bitPixel[k*24 + 8][i],bitPixel[k*24 + 9][i],bitPixel[k*24 + 10][i],bitPixel[k*24 + 11][i],bitPixel[k*24 + 12][i],bitPixel[k*24 + 13][i],bitPixel[k*24 + 14][i],bitPixel[k*24 + 15][i]);
					tempArray[2][i] = GetHex(bitPixel[k*24 + 16][i],bitPixel[k*24 + 17][i],bitPixel[k*24 + 18][i],bitPixel[k*24 + 19][i],bitPixel[k*24 + 20][i],bitPixel[k*24 + 21][i],bitPixel[k*24 + 22][i],bitPixel[k*24 + 23][i]);					
				}
				// Trailing blank columns are dropped; a band with no dark pixel is sent as a
				// 3-byte command instead of image data.
				iWidth = getEmptyWidth(tempArray,3,width);
				vWidth = width - iWidth;
				if(vWidth == 0){
					byte[] spaceLine = new byte[3];
					spaceLine[0] = 0x1b;
					spaceLine[1] = 0x4a;
					spaceLine[2] = 0x18;
					btCmd.add(spaceLine);
					totNum += spaceLine.length;	
				}else{
					byte[] headLine = new byte[5];
					headLine[0] = 0x1b;
					headLine[1] = 0x2a;		
					headLine[2] = 0x21;
					// The column count is sent low byte first: 300 columns give 44, then 1.
					headLine[3] = (byte)(vWidth % 256);
					headLine[4] = (byte)(vWidth / 256);
					//转换为一位数组
					byte[] padArray = getOnedim4Twodim(tempArray,3,vWidth);
					if(padArray != null){
						btCmd.add(headLine);
						btCmd.add(padArray);
						btCmd.add(enterLine);
						totNum += headLine.length;	
						totNum += padArray.length;	
						totNum += enterLine.length;	
					}
				}
			}
			btCmd.add(btEnd);
			totNum += btEnd.length;	
			bs = new byte[totNum];
			for(byte[] be : btCmd){
				for(int i=0;i<be.length;i++){
					bs[oNum++] = be[i];
				}
			}
		}else{
			bs = null;
		}
		return bs;
		
	}
	
	//释放图片内存
	public boolean FreeBmpMemroy(){
		// Returns true only when both the rotation block and the background were present and
		// recycled; if one is null, the other is still recycled.
		labelPrinter.printDebug("graPhicPrint::FreeBmpMemroy invoke");
		boolean bRet = true;
		if(rt_bmpOrg != null){
			rt_bmpOrg.recycle();
			rt_bmpOrg = null;
			labelPrinter.printDebug("graPhicPrint::FreeBmpMemroy rt_bmpOrg success");
		}else{
			bRet =false;
		}
		if(bk_bmp != null){
			bk_bmp.recycle();
			bk_bmp = null;
			labelPrinter.printDebug("graPhicPrint::FreeBmpMemroy bk_bmp success");
		}else{
			bRet = false;
		}
		System.gc();
		return bRet;
	}
	//获取图片末尾没有输出的列数，用来减少数据量输出
	private int getEmptyWidth(byte[][] tempArray,int line,int row){
		int width = 0;
		boolean bOK = false;
		// Scans from the rightmost column leftwards and stops at the first column holding any
		// nonzero byte; an all-blank band yields row.
		for(int i=row-1;i>=0;i--){
			bOK = false;
			for(int j=0;j<line;j++){
				if(tempArray[j][i] != 0){
					bOK = true;
					break;
				}
			}			
			if(bOK){
				break;
			}else{
				width++;
			}
		}
		
		return width;
	}
	//把二维数组转换为一维数组
	private byte[] getOnedim4Twodim(byte[][] tempArray,int line,int row){
		byte[] padArray = new byte[line*row];
		for(int i=0;i<row;i++){
			for(int j=0;j<line;j++){
				// Column-major order: the line bytes of column i sit from i*line onward, matching
				// three bytes per column.
				padArray[i*line+j] = tempArray[j][i];
			}
		}
		return padArray;
	}
	//列式扫描8个像素点处理
	private byte GetHex(int x0,int x1,int x2,int x3,int x4,int x5,int x6,int x7){
		// x0 maps to the high bit and x7 to the low bit, and only the value 1 counts; x0 = x7 = 1
		// gives 0x81.
		int x = (x0 == 1? 0x80:0x00) | (x1 == 1? 0x40:0x00) | (x2 == 1? 0x20:0x00) | (x3 == 1? 0x10:0x00) | (x4 == 1? 0x08:0x00) | (x5 == 1? 0x04:0x00) | (x6 == 1? 0x02:0x00) | (x7 == 1? 0x01:0x00) ;		
		return (byte)x;
	}
  
	//保存图片
	public void saveBitmap(Bitmap bmp,String address) throws IOException{  
	
        // address is appended straight to the external storage path, so it needs its own leading
        // separator.
        File f = new File(Environment.getExternalStorageDirectory()+address);  
        FileOutputStream fOut = null;  
        try {  
            f.createNewFile();  
            fOut = new FileOutputStream(f);  
        } catch (FileNotFoundException e) {  
            throw e;  
        } catch (IOException e) {  
            throw e;  
        }  
        // Failures creating or opening the file reach the caller; flush and close failures are
        // only printed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
        try {  
            fOut.flush();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        try {  
            fOut.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    } 	
}
