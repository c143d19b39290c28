/*
 * Reads a packed resource stream one entry at a time: after a header check and a short entry
 * count, each entry is a UTF name followed by an int-prefixed byte block. Entries are either read
 * into ResourceFile objects or skipped. After the last entry, or on any read error, the stream is
 * closed and later reads return null.
 */
package com.torvomex.android.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//资源枚举

public final class ResourceEnumeration{
	
	//输入流
	private DataInputStream input;
	
	//当前文件链索引 文件链大小
	private short index;
	public final short size;
	
	//构造器
	ResourceEnumeration(InputStream inputStream) throws IOException{
		
		input = inputStream instanceof DataInputStream ? (DataInputStream)inputStream : new DataInputStream(inputStream);
		
		ResourcePackage.checkHeader(input);
		
		//文件列表大小
		size = input.readShort();
		
		if(size <= 0){
			
			destroy();
		}
	}
	
	//销毁
	public final void destroy(){
		
		if(input != null){
		
			try{
				
				input.close();
				input = null;
			}catch(IOException err){
				
			}
		}
	}
	
	//下一文件
	public final ResourceFile nextResourceFile() throws IOException{
		
		try{
			
			if(input != null){
				
				//文件名
				String name = input.readUTF();
				
				//文件内容
				byte[] contents = new byte[input.readInt()];
				
				input.readFully(contents);			
				
				// index stops at size-1; consuming the last entry closes the stream instead of
				// advancing it.
				if(index+1 < size){
					
					index++;
				}else{
					
					destroy();
				}
				
				return new ResourceFile(name, contents);					
			}else{
				
				return null;				
			}		
		}catch(IOException err){
			
			destroy();
			
			throw err;
		}		
	}
	
	//下一文件索引
	public final short nextResourceFileId(){
		
		// Returns -1 once the stream is closed.
		return input==null ? -1 : index;		
	}
	
	//跳转下一文件
	public final void skipNextResourceFile() throws IOException{
		
		try{
			
			if(input != null){
					
				// readUTF stores its length as an unsigned short, so skipping that many bytes
				// passes over the name.
				input.skipBytes(input.readUnsignedShort());
				input.skipBytes(input.readInt());
				
				if(index+1 < size){
					
					index++;
				}else{
					
					destroy();
				}
			}		
		}catch(IOException err){
			
			destroy();
			
			throw err;
		}		
	}
	
}
