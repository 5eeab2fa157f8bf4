/*
 * Two request methods; FacebookLoginHandler posts its registration with POST.
 */
package app.endpoints;

/**
 * Request method passed to the RequestManager constructors.
 */
public enum HttpMethod {
    POST,
    GET
}
