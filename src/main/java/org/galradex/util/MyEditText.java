/*
 * Formats text into space-separated groups and works out where the cursor should sit after
 * formatting. new_SelectionStart and its helper keep state in the fields one and nbsp across
 * calls, so each result depends on the calls before it.
 */
package org.galradex.util;

public class MyEditText {
	
	private int in;
	private String en;
	private boolean one = true;
    private boolean nbsp = true;
    /**
     * 去掉空格后按分组重新插入空格
     */
	public final String eidText(String ed){
    	// Example: "1234567890" becomes "123   4567890", a space goes in after every fifth index,
    	// and deleting three characters at the first space leaves "123 4567 890". The three-space
    	// pad makes the later group boundaries fall on multiples of five.
    	StringBuffer sb = new StringBuffer(ed.replaceAll(" ",""));
    	if(sb.length()>3){
            StringBuffer v = new StringBuffer(ed);
            v=  sb.insert(3, "   ");
            System.out.println(v.length());
        	StringBuffer v_new = v;
        	for(int i=1;i<v.length()+1;i++){
        		if(i%5 ==0){
        			try{
        			// Inserting one past the end throws when i equals the length, ending the
        			// grouping early; the catch then strips the pad and any trailing space as the
        			// code after the loop does.
        			v_new =v_new.insert(i+1, " ");
        			}catch (Exception e) {
        				in = (""+v_new).indexOf(" ");
            			v_new = v_new.delete(in, in+3);
            			en = v_new.substring(v_new.toString().length()-1, v_new.toString().length());
						if(en.equals(" ")){
            				return v_new.substring(0, v_new.toString().length()-1);
            			}else{
            				return v_new.toString();
            			}
					}
        		}
        	}
        	
        	in = (""+v_new).indexOf(" ");
			v_new = v_new.delete(in, in+3);
			en = v_new.substring(v_new.toString().length()-1, v_new.toString().length());
			// A group ending at the last character leaves a trailing space, so "1234567" comes out
			// as "123 4567".
			if(en.equals(" ")){
				return v_new.substring(0, v_new.toString().length()-1);
			}else{
				return v_new.toString();
			}
    	}else{
    		
    		// Three or fewer characters get no grouping, only their spaces removed.
    		return sb+"";
    	}
		
	}
	
	
	/**
	 * 计算格式化后的光标位置
	 */
	
	public final int new_SelectionStart(int b,String oldText,String s,boolean zengjia){
	    // A null oldText returns b unchanged. When zengjia is false, a space before the cursor in
	    // s is handled on alternate calls: the first only clears nbsp, the next restores it,
	    // clears one and moves the cursor back by one.
	    if(oldText != null){
            if(zengjia){
                b=new_SelectionStart_to(b,oldText,s,zengjia);
            }else{
                try {
                    oldText.substring(b-1,b);
                    en = s.substring(b-1,b);
                }catch (Exception e){
                    e.printStackTrace();
                    // Reached when b is 0 or past either string's end; the cursor stays put.
                    return b;
                }
                if(en.equals(" ")){//光标前是空格
                    if(nbsp){
                        nbsp=false;
                    }else{
                        nbsp=true;
                        one=false;
                        b=b-1;
                    }
                }else{
                    b=new_SelectionStart_to(b,oldText,s,zengjia);
                }
            }
        }
		return b;
	}
	/**
	 * 根据新旧文本长度调整光标位置
	 */
	private final int new_SelectionStart_to(int b, String oldText,String s,boolean zengjia) {
	    // An empty oldText puts the cursor at 0 and a shorter new text leaves it unmoved in both
	    // branches. Otherwise, while one is true, growth moves the cursor right by one; once one
	    // was cleared, this call resets it and moves by two on growth or one on equal length.
	    if(one){
	        nbsp=true;
            if(oldText.length() == 0){
                b=0;
            }else{
                if(oldText.length() == s.length()){
                    //长度不变时光标不动
                }else if(oldText.length() < s.length()){
                    System.out.println("b="+b);
                    System.out.println("b1="+s.length());
                    b=b+1;
                }else{
                    System.out.println("c="+b);
                    System.out.println("c1="+s.length());
                }
            }
        }else{
            one=true;
            if(oldText.length() == 0){
                b=0;
            }else{
                if(oldText.length() == s.length()){
                    b=b+1;
                }else if(oldText.length() < s.length()){
                    //这里光标也是在之前 所以+2  3->5
                    System.out.println("b="+b);
                    System.out.println("b1="+s.length());
                    b=b+2;
                }else{
                    System.out.println("c="+b);
                    System.out.println("c1="+s.length());
                }
            }
        }
		return b;
	}
    
}
