/*
 * Wraps one shared Jackson ObjectMapper to parse JSON text into either an ArrayList of a given
 * element class or an untyped Map; any parse errors reach the caller as exceptions.
 */
package com.example.yiteng.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class JSONUtil {
	public static ObjectMapper mapper = new ObjectMapper();
	private static JSONUtil jsonUtil = null;	
	private JSONUtil(){

	}	
	/**
	 * Lazily creates the single instance on first call; it holds no state, since the mapper is
	 * static.
	 */
	public static JSONUtil getInstance(){
		if(jsonUtil == null){
			jsonUtil = new JSONUtil();
		}
		return jsonUtil;
	}
	
	/**
	 * TypeFactory builds an ArrayList type whose elements are bound to the given class.
	 */
	public List<?> toList(String json, Class<?> bean) throws Exception {
		return mapper.readValue(json,
				TypeFactory.collectionType(ArrayList.class, bean));
	}
	
	public Map<?,?> toMap(String json) throws Exception {
		return mapper.readValue(json, Map.class);
	}
}
