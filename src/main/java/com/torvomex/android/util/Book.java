/*
 * Splits text into lines with Assistant.splitString and groups them into pages that fit a given
 * height. Lines per page come from the font line spacing that Paint reports plus lineSpacing, and
 * getPage returns one page's slice of lines, numbered from 1.
 */
package com.torvomex.android.util;

import android.graphics.Paint;

import java.util.ArrayList;

//书本

public class Book{
	//已分割字符串段列表 每页行数 页数
	private ArrayList lines;
	
	/**
	 * lineSpacing is added to height because the last line needs no gap below it; height 100,
	 * spacing 4 and a 20-pixel line give 104/24 = 4 lines.
	 */
	private int linesPerPage, pageCount;
	
	//构造器
	public Book(String text, int width, int height, int lineSpacing, Paint paint){
		
		//分割字符串段列表
		lines = Assistant.splitString(text, width, paint);
		
		//每行总高度
		int totalHeight = paint.getFontMetricsInt(paint.getFontMetricsInt()) + lineSpacing;		

		//计算每页行数
		linesPerPage = (height+lineSpacing) / totalHeight;
		
		//没有页数
		if(linesPerPage <= 0){
			
			pageCount = 0;
			// With no room for even one line, the text is dropped and pageCount is 0, so getPage
			// rejects every number.
			lines = null;
		}else{
		
			//计算页数
			pageCount = Math.max(1, (lines.size()-1) / linesPerPage + 1);	
		}		
	}
	
	//相等
	@Override
	public boolean equals(Object object){		
		
		if(object instanceof Book){
			
			Book book = (Book)object;
			
			// Books too small for one line hold no lines and compare by lines per page alone.
			if(lines == null || book.lines == null){
				
				return lines == book.lines && linesPerPage == book.linesPerPage;
			}
			
			if(linesPerPage == book.linesPerPage && pageCount == book.pageCount && lines.size() == book.lines.size()){
				
				for(int i=0; i<lines.size(); i++){
					
					if(!((String)lines.get(i)).equals(book.lines.get(i))){
						
						return false;						
					}					
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	//获取页字符串
	public String[] getPage(int number){
		
		if(number<=0 || number>pageCount){
			
			throw new IllegalArgumentException();
		}
		
		//起始行索引
		final int beginAt = (number-1) * linesPerPage;
		
		String[] strings = new String[Math.min(lines.size(), number*linesPerPage) - beginAt];
		
		for(int i=0; i<strings.length; i++){
			
			strings[i] = (String)lines.get(i+beginAt);			
		}
		
		return strings;		
	}
	
	//页总数
	public int totalPages(){
		
		return pageCount;		
	}
	
}
