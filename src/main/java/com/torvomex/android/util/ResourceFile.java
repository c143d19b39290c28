/*
 * Holds one resource entry's name and its byte contents, stored without copying.
 */
package com.torvomex.android.util;

//资源文件

public final class ResourceFile{	
	//文件名 文件内容
    public final String name;
    public final byte[] data;
    
    //构造器
    ResourceFile(String name, byte[] contents){    	
    	this.name = name;
    	this.data = contents;
    }
    
}
