/*
 * Base callbacks with empty bodies; subclasses override them to receive a request's result or an
 * error message.
 */
package com.renvedor.hiband_zet.net;

public class ResultPostExecute<Result> {

    public void onPostExecute(Result result){

    }

    public void onErrorExecute(String errorData){

    }
}
