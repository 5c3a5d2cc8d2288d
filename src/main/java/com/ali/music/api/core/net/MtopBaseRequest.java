/*
 * Request envelope for mtop, holding a typed model and a header that fastjson writes under the
 * keys model and header. The header is created in the constructor, and MtopBaseApi.createCall
 * writes the call ID into it.
 */
package com.ali.music.api.core.net;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 
 * 封装请求到Mtop的标准的请求实体，包含请求头与请求的数据包体
 */
public class MtopBaseRequest <R> {
	public static final String JSON_FIELD_HEADER = "header";
	public static final String JSON_FIELD_MODEL = "model";

	@JSONField(name=JSON_FIELD_MODEL)
	private R mModel;
	@JSONField(name=JSON_FIELD_HEADER)
	private MtopRequestHeader mHeader;
	
	public MtopBaseRequest() {
		mHeader = new MtopRequestHeader();
	}

	/**
	 * 读取请求包体
	 */
	public R getModel() {
		return mModel;
	}

	/**
	 * 填充请求的数据部分
	 */
	public void setModel(R model) {
		mModel = model;
	}

	/**
	 * 读取请求头
	 */
	public MtopRequestHeader getHeader() {
		return mHeader;
	}

	/**
	 * 设置请求头
	 */
	public void setHeader(MtopRequestHeader header) {
		this.mHeader = header;
	}
}
