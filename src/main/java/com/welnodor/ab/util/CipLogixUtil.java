package com.welnodor.ab.util;

import com.welnodor.ab.messages.AbOutputStream;

import javax.baja.nre.util.TextUtil;

/**
 * Builds Logix symbolic tag paths: each dot segment becomes 0x91, its name length, the name bytes,
 * a 0x00 pad when that length is odd, then 0x28 and the first index (0x29 0x00 and two bytes when
 * it is over 255).
 */
public class CipLogixUtil {
	
	// '[' 이후 인덱스 문자가 3개인지 확인
	public static boolean isMorePad(String address){
		// Counts every character after the first '[' other than ']' and '[', including dots and
		// later names, so "X[123]" gives 3 but "X[1].ab" also gives 3.
		boolean afterBracket = false;
		int indexChars = 0;
		for(int i = 0; i < address.length(); i++){
			if(address.charAt(i) == '['){
				afterBracket = true;
			}else{
				if(afterBracket){
					if(address.charAt(i) != ']'){
						indexChars++;
					}
				}
			}
		}
		if(indexChars == 3){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isUsingPad(String address){
		for(int i = 0; i < address.length(); i++){
			if(address.charAt(i) == '['){
				return true;
			}
		}
		return false;		
	}	
	
	// '[' 이후 인덱스 문자가 2개인지 확인
	public static boolean isMoreThan1Pad(String address){
		boolean afterBracket = false;
		int indexChars = 0;
		for(int i = 0; i < address.length(); i++){
			if(address.charAt(i) == '['){
				afterBracket = true;
			}else{
				if(afterBracket){
					if(address.charAt(i) != ']'){
						indexChars++;
					}				
				}
			}
		}
		
		if(indexChars == 2){
			return true;
		}else{
			return false;
		}
	}
	
	// 인덱스 문자가 3개이면 첫 ']' 앞의 마지막 문자를 제거한다.
	public static String removeMorePad(String address){
		String res = "";
		if(isMorePad(address)){
			// Drops the last index digit before the first ']', e.g. "T[123].V" becomes "T[12]";
			// everything after that ']' is lost.
			int index = address.indexOf("]") - 1;
			res = address.substring(0, index) + "]";
		}else{
			res = address;
		}
		
		return res;
	}	
	
	// 주소 요청 시 필요한 데이터 길이를 계산한다.
	public static int getDataLength(String req){
		// The index digits are skipped below, so the address is counted as it is.
		String address = req;
		
		int state = 0;
		// Counts the path bytes less the four of the two words the callers add (count / 2 + 2).
		int count = -2;
		String[] adot = TextUtil.split(address, '.');
		for(int i = 0; i < adot.length; i++){
			
			int len = getStartArrayIndex(adot[i]);
			
			// Only a segment with no '[' returns its own length, and that equals the whole address
			// only when the address has no dots.
			if(len == address.length()){
				count = len - 1;	
				break;
			}
			
			
			if(i > 0) count += 2; // dot 스플릿 카운트: 0x91 and the name length
			for(int j = 0; j < adot[i].length(); j++){	
				switch(state){
				case 0:
					if(adot[i].charAt(j) == '['){
						state = 1;						
					}else{
						if(adot[i].charAt(j) != ']'){
							count++;
						}						
					}
					
					if(j == adot[i].length() - 1){
						// Odd name lengths add a pad byte, matching encodeAddress, e.g. "Tag"
						// counts 3+1=4.
						if(len % 2 != 0){ // 홀수 인덱스 시작 시 패드 추가
							count++;
						}
					}
					break;
				case 1: // array 계산
					// Skips the index digits up to ']' and counts two bytes for the index (0x28 and
					// one byte), or four for an index over 255 (0x29 0x00 and two bytes).
					while(j + 1 < adot[i].length() && adot[i].charAt(j + 1) != ']') j++;
					count += Integer.parseInt(getArrayString(adot[i])[0]) > 255 ? 4 : 2;	
					state = 0;
					break;
				default:
					break;				
				}		
			}
		}
		
		return count;
	}
	
	private static int getStartArrayIndex(String address){
		int i = address.indexOf("[");
		if(i != -1) return i;
		return address.length();
	}
	
	private static int getArrayCount(String address){
		int i = 0;
		for(int j = 0; j < address.length(); j++){
			if(address.charAt(j) == '['){
				i++;
			}
		}
		return i;
	}
	
	private static String[] getArrayString(String address){
		String[] stringArray = new String[getArrayCount(address)];
		int index = 0;
		for(int loop = 0; loop < address.length(); loop++){
			if(address.charAt(loop) == '['){
				stringArray[index] = new String();
				while(loop < address.length() && address.charAt(loop) != ']'){
					if(address.charAt(loop) != '[' && address.charAt(loop) != ']'){
						stringArray[index] = stringArray[index] + address.charAt(loop);
					}
					loop++;
				}
				
				index++;
			}
		}
		return stringArray;
	}
	
	
	public static byte[] encodeAddress(String address){
		String[] adot = TextUtil.split(address, '.');
		boolean usePad = isUsingPad(address);
		AbOutputStream out = new AbOutputStream();
		
		int state = 0;
		
		for(int i = 0; i < adot.length; i++){
			String[] addrArray = getArrayString(adot[i]);
			out.write(0x91);
			int startPos = getStartArrayIndex(adot[i]);
			// Name length comes from the first '['; index text is not part of the name.
			out.write(startPos); 
			
			int arrayCount = 0;
			int lenCount = 0;
			int k = 0;
			boolean indexWritten = false;
			for(int j = 0; j < adot[i].length(); j++){
				switch(state){
				case 0:
					if(adot[i].charAt(j) == '['){
						state = 1;						
					}else{
						if(adot[i].charAt(j) != ']' && indexWritten == false){
							out.write(adot[i].charAt(j));
						}						
					}
					
					if(j == adot[i].length() - 1 && lenCount == 0){
						if(startPos % 2 != 0){
							out.write(0x00); // 홀수 인덱스 시작 시 패드
						}						
					}											
					break;
				case 1: // array 계산
					j++;
					if(lenCount == 0){
						lenCount++;
						if(startPos % 2 != 0){
							out.write(0x00); // 홀수 인덱스 시작 시 패드
						}
					}
					
					
					if(arrayCount == 0){
						// Only the first index of a segment is written: one byte after 0x28, or two
						// bytes, low first, after 0x29 0x00 when over 255; non-digits throw
						// NumberFormatException.
						int index = Integer.parseInt(addrArray[k]);
						if(index > 255){
							out.write(0x29);
							out.write(0x00);
							out.write(index);
							out.write(index >> 8);
						}else{
							out.write(0x28);
							out.write(index);
						}
						if(usePad){
							// Once set, name characters after the index are no longer written for
							// this segment.
							indexWritten = true;
						}
						arrayCount++;	
					}
					k++;
					state = 0;
					break;
				default:
					break;				
				}		
			}
		}
		return out.toByteArray();
	}	
}
