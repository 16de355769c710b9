/*
 * Builds a discover response from a DataReader. An optional category list comes from the child
 * reader at key 2. Key 3 holds an XML config, which is parsed with SAX into a DiscoverConfig. Only
 * when parsing yields a config are the raw bytes written to discoverConfigList.xml in the data
 * path and the config stored in the static DataQuery.discoverConfig.
 */
package com.mirora.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.mirora.model.data.DataReader;
import com.mirora.util.DialogUtil;

public final class DataQuery$DiscoverResponse extends BaseResponse {

    private DataQuery$DiscoverResponse$DiscoverCategoryList categoryList;
    private DiscoverConfig discoverConfig;
    
    public DataQuery$DiscoverResponse(DataReader reader) {
        super(reader);
        // Without key 2, categoryList stays null.
        if (data.has((byte)2)) {
            this.categoryList = new DataQuery$DiscoverResponse$DiscoverCategoryList(data.getChild((byte)2));
        }
        
        String config = getString((byte)3);
        if (config != null) {
            // Uses the platform default charset, and these same bytes are both parsed and written
            // to the file.
            byte [] bytes = config.getBytes();
            InputStream input = new ByteArrayInputStream(bytes);
            discoverConfig = parse(input);
            
            // A config that fails to parse leaves the file unwritten and DataQuery.discoverConfig
            // unchanged.
            if (discoverConfig != null) {
                DialogUtil.writeFile(com.mirora.Prefs.getDataPath(false)+"discoverConfigList.xml", bytes, true);
                DataQuery.discoverConfig = discoverConfig;
            }
        }
    }
    
    /**
     * Parse discover config
     */
    public static DiscoverConfig parse(InputStream input) {
        DiscoverConfig discoverConfig = null;

        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();

            // Get the XMLReader of the SAXParser we created
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities
            try {
                // Unsupported features raise SAXNotRecognizedException or
                // SAXNotSupportedException, which are subclasses of SAXException, so parsing still
                // goes ahead without them.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support these features
            }
            // Create a new ContentHandler and apply it to the XML-Reader
            ConfigXmlHandler handler = new ConfigXmlHandler();
            xr.setContentHandler(handler);
            // Parse the xml-data from the stream
            xr.parse(new InputSource(input));
            // Parsing has finished.

            discoverConfig = handler.discoverConfig;
        } catch (ParserConfigurationException e) {
            // Any parser setup, SAX or IO failure makes the method return null instead of
            // throwing.
            discoverConfig = null;
        } catch (SAXException e) {
            discoverConfig = null;
        } catch (IOException e) {
            discoverConfig = null;
        }

        return discoverConfig;
    }

}
