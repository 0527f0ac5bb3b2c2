/*
 * Encodes a byte array as standard Base64 text with = padding, inserting a space after every 15
 * full groups (60 characters).
 */
package com.talmerix.vicinity.commonlibrary.util;

/**
 * 编码算法
 */
public class Base64Encoder {
	
	private static final char[] ALPHABET = 
		{ 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a',
				'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
				'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0',
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

    /*
     * Base64编码，每3个字节转换为4个字符，每15组后追加一个空格
     */
    public static String encode(byte[] bytes){
        int length = bytes.length;
        StringBuffer base64 = new StringBuffer((bytes.length * 3) / 2);
        //处理3的倍数的前面部分
        int lineCount = 0;
        int end = length - 3;
        int cp = 0;
        // Each pass packs three bytes into a 24-bit value and emits four 6-bit alphabet indexes;
        // for example, bytes 77, 97, 110 give 0x4D616E and the characters TWFu.
        for (int i = 0; i <= end; i += 3) {
            int b1 = bytes[cp++] & 0xff;
            int b2 = bytes[cp++] & 0xff;
            int b3 = bytes[cp++] & 0xff;
            int l = (b1 << 16) | (b2 << 8) | b3;
            base64.append(ALPHABET[(l >> 18) & 0x3f]);
            base64.append(ALPHABET[(l >> 12) & 0x3f]);
            base64.append(ALPHABET[(l >> 6) & 0x3f]);
            base64.append(ALPHABET[l & 0x3f]);

            // The check runs after each group, so a space follows groups 15, 30 and so on, and it
            // can sit just before the padded tail.
            if (lineCount++ >= 14){
                base64.append(" ");
                lineCount = 0;
            }
        }
        //处理余下的部分
        if (cp == length - 2) {
            int b1 = bytes[cp++] & 0xff;
            int b2 = bytes[cp++] & 0xff;
            int l = (b1 << 16) | (b2 << 8);
            base64.append(ALPHABET[(l >> 18) & 0x3f]);
            base64.append(ALPHABET[(l >> 12) & 0x3f]);
            base64.append(ALPHABET[(l >> 6) & 0x3f]);
            base64.append("=");
        } else if (cp == length - 1) {
            int b1 = bytes[cp++] & 0xff;
            int l = (b1 << 16);
            base64.append(ALPHABET[(l >> 18) & 0x3f]);
            base64.append(ALPHABET[(l >> 12) & 0x3f]);
            base64.append("==");
        }

        return base64.toString();

    }

}
