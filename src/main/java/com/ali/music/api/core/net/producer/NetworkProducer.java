/*
 * Network stage of a call: given an ApiCallContext, it checks reachability, sends a GET or POST
 * through the context's client and turns the mtop reply into an MtopBaseResponse. Failures are
 * written into the response error rather than thrown. No network gives -7, a missing reply -5000,
 * and unparseable JSON -5, while an empty body carries the mtop return code and message. A null
 * context yields null.
 */
package com.ali.music.api.core.net.producer;

import com.ali.music.api.core.client.MtopApiClient;
import com.ali.music.api.core.net.ApiCallContext;
import com.ali.music.api.core.net.MtopApiResponse;
import com.ali.music.api.core.net.MtopBaseResponse;
import com.ali.music.api.core.net.MtopError;
import com.ali.music.api.core.policy.INetworkPolicy;
import com.ali.music.api.core.util.ApiUtil;
import com.alibaba.fastjson.JSON;
import com.selvanix.music.util.LogUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.IOException;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class NetworkProducer<O> implements Producer {

    @Override
    public MtopBaseResponse<O> produceResults(ApiCallContext context) {
        MtopBaseResponse output = null;
        if(context != null) {

            // The check is skipped when the call disables it, and a missing policy counts as
            // reachable.
            if (context.isNetworkPolicyEnabled()) {
                INetworkPolicy networkPolicy = MtopApiClient.getsNetworkPolicy();
                boolean networkReachable = (networkPolicy != null ? networkPolicy.isNetworkReachable() : true);

                // Returns early with code -7, so the from marker below is never set on this
                // response.
                if (!networkReachable) {
                    MtopError error = new MtopError();
                    error.setCode(-7);
                    MtopBaseResponse response = new MtopBaseResponse();
                    response.setError(error);
                    return response;
                }
            }

	        output = requestMtopConnection(context);
	        if (output != null) {
		        // Marks each non-null result as coming from the network, overwriting the net value
		        // set inside requestMtopConnection.
		        output.setFrom(ResponseProducer.FROM_NETWORK);
	        }
        }
        return output;
    }

    private MtopBaseResponse<O> requestMtopConnection(ApiCallContext context) {
        // Starts from an empty response, so each early exit fills in only its error fields.
        MtopBaseResponse<O> ret = new MtopBaseResponse<>();
        try {
            MtopResponse mtopResponse;
            // Only GET and POST are sent; any other method is logged and falls through to the
            // null-reply error below.
            if (MethodEnum.GET == context.getRequestType()) {
                mtopResponse = context.getApiClient().get(context.getApiFullName(), context.getApiVersion(), context.getTtid(),
                        context.isNeedCode(), context.getHeaders(), context.getInputRequest(), context.getJsonType());

            } else if (MethodEnum.POST == context.getRequestType()) {
                mtopResponse = context.getApiClient().post(context.getApiFullName(), context.getApiVersion(), context.getTtid(),
                        context.isNeedCode(), context.getHeaders(), context.getInputRequest(), context.getJsonType());

            } else {
                mtopResponse = null;
                ApiUtil.log(String.format("mtop request type error : %s", context.getRequestType().toString()));
            }
            LogUtil.logErrorDetail(TAG, context.getApiName());
            if (mtopResponse == null) {
                ret.getError().setCode(-5000);
                ret.getError().setMtopCode("FAIL_BIZ_MTOP_ERROR");
                ret.getError().setMtopMessage("mtop return null.");
	            return ret;
            }
	        ApiUtil.setHeaderFields(mtopResponse.getHeaderFields());
	        // An empty body copies the mtop return code and message but leaves the numeric error
	        // code untouched.
	        if (mtopResponse.getBytedata() == null || mtopResponse.getBytedata().length == 0) {
		        ApiUtil.log(String.format("mtop response is null.\nmtop code %s\nmtop msg %s",
				        mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
		        ret.getError().setMtopCode(mtopResponse.getRetCode());
		        ret.getError().setMtopMessage(mtopResponse.getRetMsg());
                return ret;
            }

            try {
                ApiUtil.log("mtop JSON.parseObject start");
                // The body is parsed with the context's type reference into an MtopApiResponse
                // envelope, and its data replaces ret as the result.
                MtopApiResponse<O> response = JSON.parseObject(mtopResponse.getBytedata(), context.getTypeReference().getType());
                ApiUtil.log("mtop JSON.parseObject end");
                ret = response.getData();

            } catch (Throwable e) {
                ApiUtil.log("parse json error.");
                if (LogTrack.isEnabled()) {
                    e.printStackTrace();
                }
                // On a parse failure, ret is still the empty response from the start, and it is
                // marked -5 with the mtop code and message.
                ret.getError().setMtopCode(mtopResponse.getRetCode());
                ret.getError().setMtopMessage(mtopResponse.getRetMsg());
                ret.getError().setCode(-5);
                ret.setFrom("net");
                return ret;
            }
            ret.getError().setMtopCode(mtopResponse.getRetCode());
            ret.getError().setMtopMessage(mtopResponse.getRetMsg());
            ret.setFrom("net");
            // The raw body text, decoded with the platform default charset, is kept when the
            // context asks for it and mtop produced a data object, and also for any unsuccessful
            // result.
            if ((context.needRawMtopString() && mtopResponse.getDataJsonObject() != null) || !ret.isSuccess()) {
                ret.setMtopString(new String(mtopResponse.getBytedata()));
            }
        } catch (IOException e) {
            ApiUtil.log("ioe exception");
            if (LogTrack.isEnabled()) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private static final String TAG = "NetworkProducer";
}
