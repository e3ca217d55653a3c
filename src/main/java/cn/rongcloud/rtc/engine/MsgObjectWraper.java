/*
 * Wraps a Message's obj for typed reads. A caller can take the whole object, an element of an
 * Object[] by index, or a HashMap value by key. A default is returned when the shape, index or key
 * doesn't match. Casts are unchecked, so a wrong expected type fails at the caller's assignment.
 */
package cn.rongcloud.rtc.engine;

import java.util.HashMap;

public class MsgObjectWraper {
    private Object obj;

    public MsgObjectWraper(Object obj) {
        this.obj = obj;
    }


    public <T> T getData(){
        return (T) obj;
    }

    public <T> T getData(int index){
        return getData(index,null);
    }

    public <T> T getData(int index,T defauleValue){
        if(obj != null && obj instanceof Object[]){
            Object[] _obj = (Object[]) obj;
            // Only the upper bound is checked: for a 2-element array, index 2 returns the default.
            if(index >= _obj.length){
                return defauleValue;
            }else{
                return (T) _obj[index];
            }
        }
        return defauleValue;
    }

    public <T> T getData(String key){
        return getData(key,null);
    }

    public <T> T getData(String key, T defauleValue){
        if(obj != null && obj instanceof HashMap){
            HashMap<String,Object> hashMap = (HashMap<String, Object>) obj;
            // containsKey is used, so a key mapped to null returns null rather than the default.
            if(hashMap.containsKey(key)){
                return (T) hashMap.get(key);
            }else{
                return defauleValue;
            }
        }
        return defauleValue;
    }


}
