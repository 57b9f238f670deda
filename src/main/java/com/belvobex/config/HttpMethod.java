/*
 * ApiClient sends GET params as a query string and POST params as a form body.
 */
package com.belvobex.config;

public enum HttpMethod { GET, POST }
