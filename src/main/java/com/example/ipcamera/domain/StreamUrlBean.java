package com.example.ipcamera.domain;

/**
 * The live view addresses a Novatek camera reports (filled by DomParseUtils.parseSimpleXml from
 * the elements of the same names).
 */
public class StreamUrlBean {

    /**
     * The field names must match the reply's element names. Renaming one leaves it unfilled.
     */
    public String MovieLiveViewLink;
    public String PhotoLiveViewLink;
}
