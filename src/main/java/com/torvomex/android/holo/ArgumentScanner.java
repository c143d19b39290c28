/*
 * Hands out the top-level comma-separated arguments of a string one per call, with position
 * marking where the next one starts; callers check hasMore before each nextArgument.
 */
package com.torvomex.android.holo;

final class ArgumentScanner {
    private int position;
    private String source;

    ArgumentScanner(String source) {
        this.source=source;
    }

    final boolean hasMore() {
        return source!=null&&position<source.length();
    }

    // Splits on commas that are not nested inside parentheses.
    final String nextArgument() {
        String result=null;

        for(int i=position,depth=0,length=source.length();i<length;i++) {
            char c=source.charAt(i);

            if(c=='(') {
                depth++;
            } else if(c==')') {
                depth--;
            } else if(c==','&&depth==0) {
                result=source.substring(position,i);
                position=i+1;
                break;
            }
        }

        // No top-level comma remained, so the tail is the last argument, and clearing source makes
        // hasMore return false.
        if(result==null) {
            result=source.substring(position);
            source=null;
        }

        return result;
    }
}
