/*
 * Static helpers: PNG palette rewriting that recolours or greys an indexed image before
 * BitmapFactory decodes it, plus colour blending, random draws, integer geometry tests, hex
 * parsing, stream reading and width-based text wrapping. The PNG methods walk the chunks that
 * follow the signature, rewrite the palette chunk inside the given array, recompute that chunk's
 * CRC, and then decode the same bytes. Their InputStream overloads first read the whole stream
 * with inputStreamToBytes, which closes it. The random methods without a Random argument share one
 * static Random.
 */
package com.torvomex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.CRC32;

//辅助常用类

public final class Assistant {
	
	//byte是否是PNG文件头
	private static boolean isPngHeader(byte[] data, int offset){
		
		// Compares the eight-byte PNG signature at offset byte by byte; only the first byte is
		// masked, because 137 is above the signed byte range.
		return data.length>57 && (data[offset]&0xff)==137 && data[offset+1]==80 && data[offset+2]==78 && data[offset+3]==71 && data[offset+4]==13 && data[offset+5]==10 && data[offset+6]==26 && data[offset+7]==10;
	}
	
	//颜色混合
	private static int blend(int colour1, int colour2, int alpha){
		
		// Weighted average of one 0..255 channel: alpha 255 gives colour1 and alpha 0 gives
		// colour2; with alpha 51, channels 255 and 0 give 255*51/255 + 0 = 51.
		return colour1*alpha/255 + colour2*(255-alpha)/255;
	}
	
	//颜色Alpha混合
	public static int alphaBlending(int colour1, int colour2, int alpha){
		
		alpha = Math.max(0, Math.min(255, alpha));	
		
		// Alpha is clamped first, so the end cases return one colour without per-channel division;
		// every path drops the top byte, so the result has a zero alpha byte.
		switch(alpha){
			
		case 0:
			
			return colour2 & 0xffffff;
			
		case 255:
			
			return colour1 & 0xffffff;
			
		default:
			
			colour1 &= 0xffffff;
			colour2 &= 0xffffff;
			
			// Each of the three channels is blended on its own and shifted back into place.
			return (blend(colour1>>16 & 0xff, colour2>>16 & 0xff, alpha)<<16) | (blend(colour1>>8 & 0xff, colour2>>8 & 0xff, alpha)<<8) | blend(colour1 & 0xff, colour2 & 0xff, alpha);
		}
	}
	
	//读大头int
	private static int readBigEndianInt(byte[] data, int offset){
		
		// Assembles four bytes most significant first, as PNG stores chunk lengths and types; each
		// byte is masked so its sign bit does not spread into the higher bits.
		return (data[offset++]&0xff)<<24 | (data[offset++]&0xff)<<16 | (data[offset++]&0xff)<<8 | data[offset]&0xff;		
	}
	
	//字节转数据输入流
	public static DataInputStream bytesToDataInputStream(byte[] data){
		
		return bytesToDataInputStream(data, 0, data.length);		
	}
	
	//字节转数据输入流
	public static DataInputStream bytesToDataInputStream(byte[] data, int offset, int length){
		
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}
	
	//创建多彩图像
	public static Bitmap createColourfulBitmap(byte[] data, PaletteFilter paletteFilter){
		
		return createColourfulBitmap(data, 0, data.length, paletteFilter);		
	}
	
	//创建多彩图像
	public static Bitmap createColourfulBitmap(byte[] data, int offset, int length, PaletteFilter paletteFilter){
		
		// Passes every palette colour through the filter as a 0xRRGGBB int and writes the results
		// back into data itself, so the caller's array is changed.
		if(!isPngHeader(data, offset)){
			
			throw new IllegalArgumentException("PNG图像数据不正确");
		}
		
		// Byte 25 from the signature start is the IHDR colour type, and 3 marks an indexed image,
		// the only kind with a palette to rewrite.
		if(data[offset+25] != 3){
			
			throw new IllegalArgumentException("PNG图像数据不是索引色");
		}
		
		CRC32 messageDigest = new CRC32();
		
		//图像数据起始位置
		final int start = offset;
		
		// Skips the signature so that offset points at the first chunk's length field.
		offset += 8;
		
		// Each chunk is a 4-byte length, a 4-byte type, its data and a 4-byte CRC, so the next
		// chunk starts 12+chunkLength bytes further on.
		for(;;){
			//获取数据块长度
			int chunkLength = readBigEndianInt(data, offset);
			//获取数据块类型
			int chunkName = readBigEndianInt(data, offset+4);
			
			switch(chunkName){
			
			case 0x504c5445://PLTE

				// A palette holds whole RGB triples, at most 256 of them, which gives the 768-byte
				// limit.
				if(chunkLength>768 || chunkLength%3 != 0){
					
					throw new IllegalArgumentException("调色板数据无效");
				}
				
				int[] paletteEntries = new int[chunkLength/3];
				
				int index = offset+8;
				
				for(int i=0; i<paletteEntries.length; i++, index+=3){
				
					// Packs one triple into 0xRRGGBB; the mask after each shift strips the sign
					// bits of bytes above 127.
					paletteEntries[i] = data[index]<<16&0xff0000 | data[index+1]<<8&0xff00 | data[index+2]&0xff;					
				}
				
				// The filter edits the entries in place; only the array contents are read back, so
				// the entry count cannot change.
				paletteFilter.update(paletteEntries);
				
				// Writes the filtered colours back over the palette bytes, keeping only the low 24
				// bits of each entry.
				for(int i=0, j=offset+8; i<paletteEntries.length; i++, j+=3){
					
					data[j] = (byte)(paletteEntries[i]>>16);
					data[j+1] = (byte)(paletteEntries[i]>>8);
					data[j+2] = (byte)(paletteEntries[i]);
				}
				
				//更新CRC32
				messageDigest.reset();
				// The CRC covers the chunk type and data but not the length, so it starts 4 bytes
				// in; it is recomputed because the palette bytes changed and the stored CRC must
				// match them.
				messageDigest.update(data, offset+4, 4+chunkLength);
				//获取CRC值
				long crc32 = messageDigest.getValue();
				
				//填入新的CRC值
				data[offset+8+chunkLength] = (byte)(crc32>>24);
				data[offset+8+chunkLength+1] = (byte)(crc32>>16);
				data[offset+8+chunkLength+2] = (byte)(crc32>>8);
				data[offset+8+chunkLength+3] = (byte)(crc32);
			}
			
			// Stops once the palette has been rewritten, or at the other chunk type tested here.
			if(chunkName==0x49454e44 || chunkName==0x504c5445){
				
				break;
			}
			
			//一个数据块完成
			offset += 12+chunkLength;
			
			// Also stops when the next chunk would start past the array or past the given length,
			// so an image without a palette chunk is decoded unchanged.
			if(offset>=data.length || offset>=start+length){
				
				break;
			}
		}
		
		// Decodes only length bytes from start, which now carry the rewritten palette.
		return BitmapFactory.decodeByteArray(data, start, length);			
	}
	
	//创建多彩图像
	public static Bitmap createColourfulBitmap(InputStream bytes, PaletteFilter paletteFilter) throws IOException{
		
		byte[] data = inputStreamToBytes(bytes);
		
		return createColourfulBitmap(data, 0, data.length, paletteFilter);
	}
	
	//创建多彩图像
	public static Bitmap createColourfulBitmap(InputStream bytes, InputStream palette) throws IOException{
		
		// Takes the replacement palette from a second stream instead of a filter.
		byte[] data = inputStreamToBytes(bytes);
		
		DataInputStream dis = new DataInputStream(palette);
		
		try{
			if(!isPngHeader(data, 0)){
				
				throw new IllegalArgumentException("PNG图像数据不正确");
			}
			
			if(data[25] != 3){
				
				throw new IllegalArgumentException("PNG图像数据不是索引色");
			}
			
			// The palette stream must open with a fixed five-byte header, followed by a big-endian
			// short byte count and then that many RGB bytes.
			if((dis.readByte()&0xff) != 0x84 || dis.readByte() != 0x50 || dis.readByte() != 0x4c || dis.readByte() != 0x54 || (dis.readByte()&0xff) != 7){
					
				throw new IllegalArgumentException("调色板数据无效");
			}
			
			byte[] paletteEntries = new byte[dis.readShort()];
			
			if(paletteEntries.length>768 || paletteEntries.length%3 != 0){
				
				throw new IllegalArgumentException("调色板数据无效");
			}
			
			dis.readFully(paletteEntries);
			
			CRC32 messageDigest = new CRC32();
			
			int offset = 8;
			
			for(;;){
				//获取数据块长度
				int chunkLength = readBigEndianInt(data, offset);
				//获取数据块类型
				int chunkName = readBigEndianInt(data, offset+4);
				
				switch(chunkName){
				
				case 0x504c5445://PLTE
					
					// The replacement must be exactly the size of the existing palette, so the
					// chunk length and every later offset stay valid.
					if(chunkLength != paletteEntries.length){
						
						throw new IllegalArgumentException("调色板数据与PNG图像数据不匹配");
					}
					
					//替换数据
					System.arraycopy(paletteEntries, 0, data, offset+8, paletteEntries.length);
					
					//更新CRC32
					messageDigest.reset();
					messageDigest.update(data, offset+4, 4+chunkLength);
					//获取CRC值
					long crc32 = messageDigest.getValue();
					
					//填入新的CRC值
					data[offset+8+chunkLength] = (byte)(crc32>>24);
					data[offset+8+chunkLength+1] = (byte)(crc32>>16);
					data[offset+8+chunkLength+2] = (byte)(crc32>>8);
					data[offset+8+chunkLength+3] = (byte)(crc32);
				}
				
				if(chunkName==0x49454e44 || chunkName==0x504c5445){
					
					break;
				}
				
				//数据块完成
				offset += 12+chunkLength;
				
				// Only the array end bounds this walk, since the image starts at index 0 and fills
				// the array.
				if(offset>=data.length){
					
					break;
				}
			}
		}finally{
			
			// Closes the palette stream whether or not parsing succeeded; a close failure is
			// swallowed so it cannot replace an exception already in flight.
			try{
				
				dis.close();
			}catch(IOException err){
				
			}
		}
		
		return BitmapFactory.decodeByteArray(data, 0, data.length);		
	}
	
	//创建灰色图像
	public static Bitmap createGrayBitmap(byte[] data){
		
		return createGrayBitmap(data, 0, data.length);		
	}
	
	//创建灰色图像
	public static Bitmap createGrayBitmap(byte[] data, int offset, int length){
		
		// Follows the same chunk walk as createColourfulBitmap, but each palette entry becomes its
		// own grey level, and the pixel indices stay untouched.
		if(!isPngHeader(data, offset)){
			
			throw new IllegalArgumentException("PNG图像数据不正确");
		}
		
		if(data[offset+25] != 3){
			
			throw new IllegalArgumentException("PNG图像数据不是索引色");
		}
		
		CRC32 messageDigest = new CRC32();
		
		//图像数据起始位置
		final int start = offset;
		
		offset += 8;
		
		for(;;){
			//获取数据块长度
			int chunkLength = readBigEndianInt(data, offset);
			//获取数据块类型
			int chunkName = readBigEndianInt(data, offset+4);
			
			switch(chunkName){
			
			case 0x504c5445://PLTE

				if(chunkLength>768 || chunkLength%3 != 0){
					
					throw new IllegalArgumentException("调色板数据无效");
				}
				
				for(int i=0, j=offset+8; i<chunkLength; i+=3, j+=3){
					
					// Grey = (38R + 75G + 15B) >> 7, with weights summing to 128 so white stays
					// 255; pure red gives 9690 >> 7 = 75.
					data[j] = (byte)((data[j]&0xff)*38 + (data[j+1]&0xff)*75 + (data[j+2]&0xff)*15>>7);					
					// Green and blue were already read in the previous statement, so overwriting
					// them with the grey loses nothing.
					data[j+1] = data[j];					
					data[j+2] = data[j];
				}
				
				//更新CRC32
				messageDigest.reset();
				messageDigest.update(data, offset+4, 4+chunkLength);
				//获取CRC值
				long crc32 = messageDigest.getValue();
				
				//填入新的CRC值
				data[offset+8+chunkLength] = (byte)(crc32>>24);
				data[offset+8+chunkLength+1] = (byte)(crc32>>16);
				data[offset+8+chunkLength+2] = (byte)(crc32>>8);
				data[offset+8+chunkLength+3] = (byte)(crc32);
			}
			
			if(chunkName==0x49454e44 || chunkName==0x504c5445){
				
				break;
			}
			
			//一个数据块完成
			offset += 12+chunkLength;
			
			if(offset>=data.length || offset>=start+length){
				
				break;
			}			
		}
		
		return BitmapFactory.decodeByteArray(data, start, length);				
	}
	
	//创建灰色图像
	public static Bitmap createGrayBitmap(InputStream bytes) throws IOException{
		
		return createGrayBitmap(inputStreamToBytes(bytes));
	}
	
	//获取位数
	public static int getDigit(long number){
		
		// Counts decimal digits by comparing against 10, 100 and so on up to 10^18; 999 is not
		// below 10 or 100 but is below 1000, giving 3. Zero and negative numbers give 1, and
		// values from 10^18 upward give 19.
		int i = 1;
		
		for(long p=10; i<19; i++, p*=10){
			
			if(number < p){
				
				return i;
			}
		}
		
		return 19;
	}
	
	//随机数生成器
	private static final Random random = new Random();
	
	//获取随机概率事件 概率=probability/base
	public static boolean getRandom(int probability, int base){
		
		return getRandom(probability, base, random);		
	}
	
	//获取随机概率事件 概率=probability/base
	public static boolean getRandom(int probability, int base, Random r){
		
		// True with chance probability/base: abs(nextInt())%base falls in 0..base-1 and must be
		// below probability, for example 3 of 10 values for 3/10; arguments of opposite sign fail
		// the product test and give false.
		return probability*base>=0 && Math.abs(r.nextInt())%base < Math.abs(probability);		
	}
	
	//获取随机整数
	public static int getRandomInt(int minimum, int maximum){
		
		return getRandomInt(minimum, maximum, random);		
	}
	
	//获取随机整数
	public static int getRandomInt(int minimum, int maximum, Random r){
		
		if(maximum < minimum){
			
			throw new IllegalArgumentException();
		}
		
		// nextInt()%n lies in -(n-1)..n-1, so its absolute value is in 0..n-1 and the result runs
		// from maximum down to minimum; with 5 and 8, n is 4 and the results are 8, 7, 6 or 5.
		return maximum - Math.abs(r.nextInt()%(maximum-minimum+1));	
	}
	
	//获取三角形面积
	public static int getTriangleArea(int x1, int y1, int x2, int y2, int x3, int y3){
		
		// Half the absolute cross product, halved by a shift that drops any .5; (0,0),(4,0),(0,3)
		// gives 12 >> 1 = 6.
		return Math.abs(x1*y2+x2*y3+x3*y1-x2*y1-x3*y2-x1*y3)>>1;		
	}
	
	//十六进制字符串转long
	public static long hexStringToLong(String string){
		
		int length = string.length();
		
		// Accepts only a 0x or 0X prefix followed by 1 to 16 digits, so the value fits in 64 bits;
		// 16 digits beginning above 7 give a negative result.
		if(length<3 || length>18 || !string.startsWith("0x") && !string.startsWith("0X")){
			
			throw new IllegalArgumentException();
		}
		
		long result = 0;
		
		// Reads the digits right to left and shifts each by four bits per place; "0x1F" gives 15 +
		// (1 << 4) = 31.
		for(int i=length-1, j=0; i>1; i--, j++){
			
			int digit = Character.digit(string.charAt(i), 16);
			
			if(digit < 0){
				
				throw new IllegalArgumentException();
			}
			
			result += (long)digit << (j<<2);			
		}
		
		return result;		
	}
	
	//输入流转字节
	public static byte[] inputStreamToBytes(InputStream inputStream) throws IOException{
		
		byte[] buffer = new byte[1024];
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		try{
			// Copies the stream in 1 KB reads until read returns -1; the finally block closes the
			// input even when a read throws.
			for(;;){
				
				int length = inputStream.read(buffer);
				
				if(length == -1){
					
					break;
				}
				
				outputStream.write(buffer, 0, length);				
			}
		}finally{
			
			if(inputStream != null){
				
				inputStream.close();	
			}
			
			outputStream.close();	
		}	
		
		return outputStream.toByteArray();
	}
	
	//点是否在圆内
	public static boolean insideCircle(int pointX, int pointY, int circleX, int circleY, int radius){
		
		// Compares the squared distance with the squared radius, avoiding a square root; points on
		// the edge count as inside.
		return (pointX-circleX)*(pointX-circleX)+(pointY-circleY)*(pointY-circleY) <= radius*radius;		
	}
	
	//点是否在矩形内
	public static boolean insideRect(int pointX, int pointY, int rectX, int rectY, int width, int height){
		
		// Both edges are inclusive, so the rectangle covers (width+1) by (height+1) integer
		// points.
		return pointX>=rectX && pointX<=rectX+width && pointY>=rectY && pointY<=rectY+height;		
	}
	
	//点是否在三角形内
	public static boolean insideTriangle(int pointX, int pointY, int x1, int y1, int x2, int y2, int x3, int y3){
		
		// A point inside splits the triangle into three parts whose areas add up to the whole,
		// while a point outside gives a larger sum.
		int area = getTriangleArea(pointX, pointY, x1, y1, x2, y2) + getTriangleArea(pointX, pointY, x1, y1, x3, y3) + getTriangleArea(pointX, pointY, x2, y2, x3, y3);
		
		// A zero total is rejected, so a triangle whose halved area is 0 never contains any point.
		return area>0 && getTriangleArea(x1, y1, x2, y2, x3, y3)==area;		
	}
	
	//两个线段是否有交叉
	public static boolean overlap(int segment1X, int segment1Length, int segment2X, int segment2Length){
		
		// Treats each segment as start..start+length with inclusive ends and tests whether the
		// later start lies within the earlier segment; 0,5 and 5,3 touch at 5 and count as
		// overlapping.
		return segment1X<=segment2X ? segment2X<=segment1X+segment1Length : segment1X<=segment2X+segment2Length;		
	}
	
	//设置颜色Alpha透明值
	public static int setAlpha(int colour, int alpha){
		
		// A colour whose alpha byte is already zero is returned unchanged; otherwise the clamped
		// alpha replaces the top byte.
		if((colour&0xff000000)==0){
			
			return colour;
		}
		
		return Math.max(0, Math.min(255, alpha))<<24 | colour&0x00ffffff;		
	}
	
	//分割字符串
	public static ArrayList splitString(String string, int width, Paint paint){
		
		// Fills a raw list with String lines; each line is the longest run from i whose measured
		// width stays below width, cut short at a newline, with at least one character unless the
		// run starts at a newline.
		ArrayList list = new ArrayList();
		
		final int length = string.length();
		
		boolean newLine = false;
		
		int end;
		
		for(int i=0; i<length; i=end){
			
			int j = 0;
			
			do{
				
				// Checks the current character first, so a newline right at i yields an empty
				// line.
				if(string.charAt(i+j)=='\n'){
					
					newLine = true;
					
					break;
				}
				
				j++;
				
				if(j+i>=length){
					
					break;
				}
				
				// Checks the character just added before it is measured, so a newline never
				// becomes part of a line.
				if(string.charAt(i+j)=='\n'){
					
					newLine = true;
					
					break;
				}
			}while(paint.measureText(string, i, i+j+1) < width);
			
			// Clamps the end to the string length when the final run is shorter than j.
			end = length-i>j ? j+i : length;
			
			String line = string.substring(i, end);
			
			//跳过换行符
			if(newLine){
				
				// Steps past the newline so the next line starts after it; "ab\ncd" yields "ab"
				// and "cd".
				end++;
				newLine = false;
			}
			
			list.add(line);			
		}
		
		return list;		
	}
	
	//颜色变灰
	public static int turnGray(int rgb, int depth){
		
		// depth is a percentage clamped to 0..100, and 0 returns rgb unchanged.
		depth = Math.max(0, Math.min(100, depth));
		
		if(depth != 0){	
			
			// Uses the same 38/75/15 weights over 128 as createGrayBitmap.
			final int gray = ((rgb>>16&0xff)*38 + (rgb>>8&0xff)*75 + (rgb&0xff)*15>>7) & 0xff;
			
			int red = rgb>>16&0xff;
			int green = rgb>>8&0xff;
			int blue = rgb&0xff;
			
			// Moves each channel depth percent of the way toward grey, so red 200 with grey 100 at
			// depth 50 gives 150; the unsigned shift keeps the alpha byte as it was.
			return (rgb>>>24)<<24 | (red + (gray-red)*depth/100)<<16 | (green + (gray-green)*depth/100)<<8 | (blue + depth*(gray-blue)/100);				
		}
		
		return rgb;
	}
	
	//禁止构造器
	private Assistant(){
		
	}
	
}
