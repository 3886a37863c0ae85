/*
 * Shows a modal popup that draws a route on a Google Maps web page inside an embedded JavaFX
 * WebView. showMessage finds an owner window from any component and builds the dialog. It then
 * calls init, which configures the dialog, adds a JFXPanel and hands page building to the JavaFX
 * thread before showing the dialog. initFX builds the whole page as one HTML string. That page
 * holds the map, a polyline through the given points, source and destination markers and a view
 * fitted to those two markers. All of it is created inside an initMap function that the Maps
 * script calls once it has loaded.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.Point;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class JMap extends JDialog  {
    
    Component parent;

    private JMap(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }
    
    private JMap(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    /**
     * Creates the JFXPanel on the calling Swing thread and defers the scene work to the JavaFX
     * application thread, where the WebView must be created. This method returns before the page
     * exists.
     */
    private void initAndShowGUI(double latSrc, double lonSrc, double latDest, double lonDest, List<Point> points) {
        final JFXPanel fxPanel = new JFXPanel();
        fxPanel.setSize(new Dimension(700, 500));
        getContentPane().add(fxPanel, BorderLayout.CENTER);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                initFX(fxPanel, latSrc, lonSrc, latDest, lonDest, points);
            }
       });
    }

    /**
     * Only iterates the points list, so list order sets the order of the polyline vertices. An
     * empty list gives an empty itinerary, while both markers are still drawn.
     */
    private static void initFX(JFXPanel fxPanel, double latSrc, double lonSrc, double latDest, double lonDest, List<Point> points) {
        // This method is invoked on the JavaFX thread
        Group  root  =  new  Group ();  
        Scene  scene  =  new  Scene (root);
        fxPanel.setScene(scene);
        WebView  webView  =  new  WebView ();
        root.getChildren().add(webView);
        webView.setMinSize(700, 700);
        webView.setMaxSize(700, 700);
        WebEngine  webEngine  =  webView.getEngine();
        
        // Opens the page and the initMap function. The initial zoom and center given here are
        // replaced once map.fitBounds runs further down.
        String webMapHTMLpart1 = "<!DOCTYPE html><html>"
                + "<head>"
                + "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
                + "    <meta charset=\"utf-8\">"
                + "    <style>"
                + "html, body {"
                + "height: 100%; "
                + "width: 100%; "
                + "margin: 0;"
                + "padding: 0;"
                + "};  "
                + "#map {"
                + "height: 100%; "
                + "width: 100%; "
                + "overflow:visible"
                + "}"
                + "</style>"
                + "  </head>"
                + "  <body>"
                + "<div id=\"map\" style=\"width:100%;height:100%\"></div>"
                + "<script>"
                + "var map;"
                + "function initMap() {  "
                + "map = new google.maps.Map(document.getElementById('map'), {"
                + " zoom: 4, "
                + "mapTypeId: google.maps.MapTypeId.ROADMAP, "
                + "mapTypeControl: false,"
                + "streetViewControl: false,"
                + "zoomControlOptions: {"
                + "style: google.maps.ZoomControlStyle.LARGE,"
                + "position: google.maps.ControlPosition.RIGHT_BOTTOM"
                + "},"
                + "    center: {lat: 48.8588589, lng: 2.3470599}"
                + "  });  var itinerary = [";
        String webMapHTML = webMapHTMLpart1;                        
        // append each point of the route to the JS itinerary array
        for (Point point : points)
        {
            // Coordinates are printed with Java's default double formatting. For example, 0.00001
            // becomes "1.0E-5", which JavaScript still reads as a number.
            webMapHTML = webMapHTML + "{lat: " + point.getLat() + ", lng: " +  point.getLon() + "}," ;
        }   
        webMapHTML = webMapHTML + "];"
                + "var fromPin = new google.maps.MarkerImage("
                + "\"http://chart.apis.google.com/chart?chst=d_map_pin_letter&chld=%E2%80%A2|4AA3CF\","
                + "        new google.maps.Size(21, 34),"
                + "        new google.maps.Point(0,0),"
                + "        new google.maps.Point(10, 34));";
                        webMapHTML = webMapHTML + "var toPin = new google.maps.MarkerImage("
                                + "\"http://chart.apis.google.com/chart?chst=d_map_pin_letter&chld=%E2%80%A2|E67E22\","
                                + "        new google.maps.Size(21, 34),"
                                + "        new google.maps.Point(0,0),"
                                + "        new google.maps.Point(10, 34));";
                        // Adds the source marker, then the destination marker, to the map created
                        // at the start of initMap, using the two pin images defined just above.
                        webMapHTML = webMapHTML + "new google.maps.Marker({position: {lat: " + latSrc + ", lng: " + lonSrc + "},map: map, icon: fromPin});";
                        webMapHTML = webMapHTML + "new google.maps.Marker({position: {lat: " + latDest + ", lng: " + lonDest + "},map: map, icon: toPin});";
                        // Fits the view to the source and destination only. Itinerary points
                        // outside that box can lie off screen.
                        webMapHTML = webMapHTML + "var bounds = new google.maps.LatLngBounds();"
                                + "bounds.extend(new google.maps.LatLng(" + latSrc + "," + lonSrc + "));"
                                + "bounds.extend(new google.maps.LatLng(" + latDest + "," + lonDest + "));"
                                + "map.fitBounds(bounds);";
                // Closes initMap after drawing the itinerary as a geodesic polyline and firing a
                // map resize 500 ms later and on every window resize. The Maps script is loaded
                // with callback=initMap, so no map code runs before the library exists.
                String webMapHTMLpart2 = "  var path = new google.maps.Polyline({"
                + "    path: itinerary,"
                + "    geodesic: true,"
                + "    strokeColor: '#00B3FD',"
                + "    strokeWeight: 4.2"
                + "  });"
                + "  path.setMap(map);"
                + " setTimeout(function(){google.maps.event.trigger(map, 'resize');}, 500); "
                + "\tgoogle.maps.event.addDomListener(window, 'resize', function() {"
                + "\t\tgoogle.maps.event.trigger(map, 'resize');"
                + "\t});}</script>"
                + "<script async defer src=\"https://maps.googleapis.com/maps/api/js?callback=initMap\"></script>"
                + "</body></html>";
        webMapHTML = webMapHTML + webMapHTMLpart2;     
        webEngine.loadContent(webMapHTML);
    }
    
    /**
     * Everything is set up before setVisible(true). For this modal dialog that call blocks the
     * caller until the dialog is closed.
     */
    private void init(double latSrc, double lonSrc, double latDest, double lonDest, List<Point> points) throws BasicException {
        initComponents();
        initAndShowGUI(latSrc, lonSrc, latDest, lonDest, points);
        setVisible(true);
    }
    
    /**
     * Climbs the parent chain to the nearest Frame or Dialog, the only owner types JDialog
     * accepts. A null parent, or no such ancestor, yields a new JFrame as owner.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window)parent;
        } else {
            return getWindow(parent.getParent());
        }
    }    
    public static void showMessage(Component parent, double latSrc, double lonSrc, double latDest, double lonDest, List<Point> points) throws BasicException, IOException {      
        Window window = getWindow(parent);     
        JMap myMsg;     
        if (window instanceof Frame) { 
            myMsg = new JMap((Frame) window, true);
        } else {
            myMsg = new JMap((Dialog) window, true);
        }         
        myMsg.setPreferredSize(new java.awt.Dimension(700, 600));
        myMsg.init(latSrc, lonSrc, latDest, lonDest, points);
    }

    /**
     * Passing null centers the dialog on the screen rather than on its owner. DISPOSE_ON_CLOSE
     * frees the dialog when it closes, so every showMessage call builds a new one.
     */
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setPreferredSize(new java.awt.Dimension(700, 600));
        setSize(new Dimension(700, 600));
        setType(Type.POPUP);
        setSize(new java.awt.Dimension(700, 600));
        setLocationRelativeTo(null);
    }          
}
