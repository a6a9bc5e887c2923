// Stand-in for EasyHttp by hjq (com.hjq.http): params as a form or as one JSON object.
package com.hjq.http.model;

public enum BodyType { FORM, JSON }
