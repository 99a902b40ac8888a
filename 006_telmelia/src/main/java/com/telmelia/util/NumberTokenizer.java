package com.telmelia.util;

/**
 * A class which splits up a String into runs of digits and runs of non-digits.
 * E.g: "asdf  1234  hi   399,,"  goes into tokens "asdf  ", "1234", "  hi   ", "399", ",,".
 * 
 *
 */
public class NumberTokenizer {
	
	private String input = "";
	private int offset = 0;
	
	public NumberTokenizer(final String in){
		this.input = in;
	}

	/** Returns the next token or null, if there isnt any */
	public String nextToken(){
		// Returns null on every call once the input is used up, and on the first call for empty
		// input.
		if(input.length() <= offset) return null;
		int findType = 0;
		int removeCount = 0;
		while(offset+removeCount<input.length()){
			String s1=input.substring(offset+removeCount, offset+removeCount+1);
			removeCount++;
			int type = 1;
			if(s1.matches("[0-9]{1,1}")) type = 1;
			else type = 2;
			// The first character decides whether this token is digits or non-digits.
			if(findType==0){
				findType = type;
			}
			
			if(findType!=type){
				// This character is of the other type, so it is left to start the next token.
				removeCount--;
				break;
			}
		}
		String token = input.substring(offset,offset+removeCount);
		offset +=removeCount;
		return token;
	}
	

	
}
