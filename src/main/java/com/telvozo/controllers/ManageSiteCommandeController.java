/*
 * Backs a JavaFX settings screen for online ordering: weekly opening hours, service options,
 * delivery zones and the cities each zone covers. initializer must run first; it gathers the
 * injected fields into per-day arrays and loads timetables, zones, cities and the site
 * configuration from their services. Table selections copy a zone or city into the edit fields and
 * into the current-item fields. Save, delete and reset methods then write through the services and
 * rebuild the tables. Saving can stay local, or can also send zones, timetables and settings to
 * the online order host, while items and images are uploaded on background threads.
 */
package com.telvozo.controllers;

import com.telvozo.components.LazyModal;
import com.telvozo.components.ModalConfirmationController;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.config.ConfigurationManagerSite;
import com.telvozo.pos.config.SiteConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteService;
import com.telvozo.service.SiteConfigService;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.TimeTableInfo;
import fr.brivevio.procaisse.dao.entities.WorkShiftInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;
import fr.brivevio.procaisse.services.CityDeliveryService;
import fr.brivevio.procaisse.services.TimeTableService;
import fr.brivevio.procaisse.services.ZoneDeliveryService;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import org.json.simple.JSONObject;

/**
 * Each observable list shown in a table is built with
 * FXCollections.observableArrayList(collection), which copies into a new list, so every add or
 * remove here updates both the plain list and its observable copy to keep table row indexes in
 * step with the plain list.
 */
public class ManageSiteCommandeController {

    @FXML
    TextField start_time1_monday;

    @FXML
    TextField end_time1_monday;

    @FXML
    TextField start_time2_monday;

    @FXML
    TextField end_time2_monday;

    @FXML
    TextField start_time1_tuesday;

    @FXML
    TextField end_time1_tuesday;

    @FXML
    TextField start_time2_tuesday;

    @FXML
    TextField end_time2_tuesday;

    @FXML
    TextField start_time1_wednesday;

    @FXML
    TextField end_time1_wednesday;

    @FXML
    TextField start_time2_wednesday;

    @FXML
    TextField end_time2_wednesday;

    @FXML
    TextField start_time1_thursday;

    @FXML
    TextField end_time1_thursday;

    @FXML
    TextField start_time2_thursday;

    @FXML
    TextField end_time2_thursday;

    @FXML
    TextField start_time1_friday;

    @FXML
    TextField end_time1_friday;

    @FXML
    TextField start_time2_friday;

    @FXML
    TextField end_time2_friday;

    @FXML
    TextField start_time1_saturday;

    @FXML
    TextField end_time1_saturday;

    @FXML
    TextField start_time2_saturday;

    @FXML
    TextField end_time2_saturday;

    @FXML
    TextField start_time1_sunday;

    @FXML
    TextField end_time1_sunday;

    @FXML
    TextField start_time2_sunday;

    @FXML
    TextField end_time2_sunday;

    @FXML
    TableView list_zones;

    @FXML
    TableColumn column_zone;

    @FXML
    TableColumn column_min_total;

    @FXML
    TextField name_zone;

    @FXML
    TextField zipCode;

    @FXML
    TextField min_total_order;

    @FXML
    CheckBox at_spot;

    @FXML
    CheckBox take_away;

    @FXML
    CheckBox delivery;

    @FXML
    CheckBox platform;

    @FXML
    TextField url_platform;

    @FXML
    CheckBox stripe;

    @FXML
    GridPane pane_params;

    @FXML
    Label label_url_platform;

    @FXML
    CheckBox day_off_1;

    @FXML
    CheckBox day_off_2;

    @FXML
    CheckBox day_off_3;

    @FXML
    CheckBox day_off_4;

    @FXML
    CheckBox day_off_5;

    @FXML
    CheckBox day_off_6;

    @FXML
    CheckBox day_off_7;

    @FXML
    GridPane pane_shift_day1;

    @FXML
    GridPane pane_shift_day2;

    @FXML
    GridPane pane_shift_day3;

    @FXML
    GridPane pane_shift_day4;

    @FXML
    GridPane pane_shift_day5;

    @FXML
    GridPane pane_shift_day6;

    @FXML
    GridPane pane_shift_day7;

    @FXML
    GridPane first_shift_monday;

    @FXML
    GridPane second_shift_monday;

    @FXML
    GridPane first_shift_tuesday;

    @FXML
    GridPane second_shift_tuesday;

    @FXML
    GridPane first_shift_wednesday;

    @FXML
    GridPane second_shift_wednesday;

    @FXML
    GridPane first_shift_thursday;

    @FXML
    GridPane second_shift_thursday;

    @FXML
    GridPane first_shift_friday;

    @FXML
    GridPane second_shift_friday;

    @FXML
    GridPane first_shift_saturday;

    @FXML
    GridPane second_shift_saturday;

    @FXML
    GridPane first_shift_sunday;

    @FXML
    GridPane second_shift_sunday;

    @FXML
    TableView list_cities;

    @FXML
    TableColumn column_city;

    @FXML
    TableColumn column_zip_code;

    @FXML
    TextField name_city;

    @FXML
    TextField zip_code;

    @FXML
    Button btn_init_zone;

    @FXML
    Button btn_init_city;

    @FXML
    Button btn_delete_zone;

    @FXML
    Button btn_delete_city;

    @FXML
    CheckBox hide_image_option;

    @FXML
    ComboBox list_cities_to_add;

    @FXML
    TableView list_cities_zone;

    @FXML
    TableColumn column_city_zone;

    @FXML
    TableColumn column_delete;

    @FXML
    TextField delivery_costs;

    @FXML
    Button btn_upload_item;

    @FXML
    Button btn_upload_images;

    protected AppView m_App;
    /**
     * One entry per weekday, read in order Monday to Sunday, so entry i lines up with row i of the
     * day arrays below.
     */
    private List<TimeTableInfo> timestables;
    private TimeTableService mTimeTableService;
    /**
     * Indexed as [day][shift]: day 0 is Monday and shift 0 or 1 is the first or second work shift
     * of that day.
     */
    private TextField[][] startTimeShift;
    private TextField[][] endTimeShift;
    private ZoneDeliveryService mZoneDeliveryService;
    private List<ZoneDeliveryInfo> zones;
    private ObservableList<ZoneDeliveryInfo> data_zones;
    private ConfigurationManagerSite mConfigurationManagerSite;
    private SiteConfig mSiteConfig;
    /**
     * Seven checkboxes that are ticked when the day is open, the opposite of the timetable's
     * day-off flag.
     */
    private CheckBox[] daysOff;
    /**
     * Holder pane per day; loadNodeShift fills it with that day's first and second shift panes, or
     * empties it.
     */
    private GridPane[] shifts_day;
    private GridPane[] first_shifts;
    private GridPane[] second_shifts;
    /**
     * Zone being edited, or null while a new zone is being typed in; saveZone creates one when
     * null.
     */
    private ZoneDeliveryInfo currentZoneDeliveryInfo;
    private List<CityDeliveryInfo> cities;
    /**
     * Row of the selected zone in list_zones, or -1 after initZone; validDeleteZone removes this
     * row from data_zones.
     */
    private int index_current_zone;
    private SiteConfigService mSiteConfigService;
    private CityDeliveryInfo currentCityDeliveryInfo;
    /**
     * Row of the selected city in list_cities, or -1 after initCity; saveCity and valideDeleteCity
     * write to this row.
     */
    private int index_current_city;
    private CityDeliveryService mCityDeliveryService;
    private ObservableList<CityDeliveryInfo> data_cities;
    /**
     * Built on the first delete request and reused for later ones; only the hide listener and
     * controller are replaced each time.
     */
    private LazyModal mLazyModalConfirm = null;
    private EventHiddenModal mActionEventConfirm = null;
    private ModalConfirmationController mModalConfirmationController = null;
    private Scene scene;
    private List<CityDeliveryInfo> cities_to_add;
    /**
     * City list of the zone being edited; after loadInfoZone it is the list returned by the zone's
     * getCityCollection.
     */
    private List<CityDeliveryInfo> cities_of_zone;
    private ObservableList<CityDeliveryInfo> data_cities_to_add;
    private ObservableList<CityDeliveryInfo> data_cities_of_zone;
    private Image imageDelete;
    private boolean add_city = true;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private CarteService mCarteService;


    /**
     * Initialize this controller to manage the online order site.
     *
     * @param m_App
     * @param scene
     * @throws URISyntaxException
     */
    public void initializer(AppView m_App, Scene scene) throws URISyntaxException {

        this.m_App = m_App;
        this.scene = scene;

        // Rows follow daysOff and shifts_day, Monday first, so one index reaches every control of
        // a day.
        startTimeShift = new TextField[][]{
            {start_time1_monday, start_time2_monday},
            {start_time1_tuesday, start_time2_tuesday},
            {start_time1_wednesday, start_time2_wednesday},
            {start_time1_thursday, start_time2_thursday},
            {start_time1_friday, start_time2_friday},
            {start_time1_saturday, start_time2_saturday},
            {start_time1_sunday, start_time2_sunday}
        };

        endTimeShift = new TextField[][]{
            {end_time1_monday, end_time2_monday},
            {end_time1_tuesday, end_time2_tuesday},
            {end_time1_wednesday, end_time2_wednesday},
            {end_time1_thursday, end_time2_thursday},
            {end_time1_friday, end_time2_friday},
            {end_time1_saturday, end_time2_saturday},
            {end_time1_sunday, end_time2_sunday}
        };

        daysOff = new CheckBox[]{
            day_off_1,
            day_off_2,
            day_off_3,
            day_off_4,
            day_off_5,
            day_off_6,
            day_off_7
        };

        shifts_day = new GridPane[]{
            pane_shift_day1,
            pane_shift_day2,
            pane_shift_day3,
            pane_shift_day4,
            pane_shift_day5,
            pane_shift_day6,
            pane_shift_day7
        };

        first_shifts = new GridPane[]{
            first_shift_monday,
            first_shift_tuesday,
            first_shift_wednesday,
            first_shift_thursday,
            first_shift_friday,
            first_shift_saturday,
            first_shift_sunday
        };

        second_shifts = new GridPane[]{
            second_shift_monday,
            second_shift_tuesday,
            second_shift_wednesday,
            second_shift_thursday,
            second_shift_friday,
            second_shift_saturday,
            second_shift_sunday
        };

        // Puts a "vkType" entry of 1 in the property maps of the two amount fields.
        min_total_order.getProperties().put("vkType", 1);
        delivery_costs.getProperties().put("vkType", 1);

        mTimeTableService = TimeTableService.getInstance();
        mZoneDeliveryService = ZoneDeliveryService.getInstance();
        mCityDeliveryService = CityDeliveryService.getInstance();

        // Both icons are scaled to 40 by 30 with no ratio kept and no smoothing; the delete icon
        // stays in a field because the delete cells of the zone city table reuse it.
        Image imageAdd = new Image(getClass().getResource("/com/telvozo/images/add.png").toURI().toString(), 40, 30, false, false);
        imageDelete = new Image(getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 40, 30, false, false);

        btn_init_zone.setGraphic(new ImageView(imageAdd));
        btn_delete_zone.setGraphic(new ImageView(imageDelete));

        btn_init_city.setGraphic(new ImageView(imageAdd));
        btn_delete_city.setGraphic(new ImageView(imageDelete));

        // These lists must be loaded before createTable, whose selection listeners look up rows in
        // them by index.
        timestables = mTimeTableService.getTimesTable();
        zones = mZoneDeliveryService.getZones();
        cities = mCityDeliveryService.getCities();

        mSiteConfigService = SiteConfigService.getInstance();

        // loadTimesTable also shows or hides each day's shift panes, so the grid matches the
        // stored days off.
        loadTimesTable();
        createTable();

        mConfigurationManagerSite = new ConfigurationManagerSite();
        mSiteConfig = mConfigurationManagerSite.getmSiteConfig();

        // Setting the checkboxes in code does not fire onAction, so the handlers are attached here
        // after the loaded values are in place.
        loadParamsSite();
        platform.setOnAction(platFormHandle);

        // Each day checkbox stores its day index in its property map, so one shared handler knows
        // which day's panes to toggle.
        int index = 0;
        for (CheckBox checkBox : daysOff) {
            checkBox.getProperties().put("index", index);
            checkBox.setOnAction(dayOffHandle);
            index++;
        }

        // Starts in "new zone" and "new city" mode and loads the combo box of cities that can be
        // added.
        initZone();
        initCity();

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        // The items DAO is passed to the sales DAO before CarteService is built from both.
        dlSales.setDlItems(dlItems);

        mCarteService = new CarteService(dlSales, dlItems, m_App);
    }

    /**
     * Load the times table of the site.
     */
    private void loadTimesTable() {
        int index_day = 0;
        for (TimeTableInfo timetable : timestables) {
            // Inverts the day-off flag: a day with day_off false gets its box ticked and its shift
            // panes shown.
            daysOff[index_day].setSelected(!timetable.getDay_off());
            loadNodeShift(index_day, daysOff[index_day].isSelected());

            // A day without a shift collection keeps empty time fields and is not written back by
            // saveTimesTable.
            if (timetable.getWorkShiftCollection() != null) {
                int index_work_shift = 0;
                for (WorkShiftInfo workShiftInfo : timetable.getWorkShiftCollection()) {
                    startTimeShift[index_day][index_work_shift].setText(workShiftInfo.getStart_shift());
                    endTimeShift[index_day][index_work_shift].setText(workShiftInfo.getEnd_shift());
                    index_work_shift++;
                }
            }
            index_day++;
        }
    }

    /**
     * Create / init tables.
     */
    public void createTable() {

        //Creation tables
        // ZONES
        column_zone.setCellValueFactory(new PropertyValueFactory<>("name_zone"));
        column_min_total.setCellValueFactory(new PropertyValueFactory<>("text_min_total"));

        // On selection the row index, not the item, is used to pick from zones, which holds
        // because data_zones was copied from zones in the same order.
        list_zones.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener() {
                    @Override
                    public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                        // Clearing the selection or replacing the items gives index -1, and this
                        // check then skips the update.
                        if (list_zones.getSelectionModel().getSelectedIndex() != -1) {
                            int row = list_zones.getSelectionModel().getSelectedIndex();

                            if (row != -1) {
                                currentZoneDeliveryInfo = zones.get(row);
                                index_current_zone = row;
                                loadInfoZone();
                            }
                        }
                    }
                });

        // Replaces the items with a fresh copy; initZone and loadZones repeat this after reloading
        // zones.
        data_zones = FXCollections.observableArrayList(zones);
        list_zones.getItems().clear();
        list_zones.setItems(data_zones);

        // CITIES
        column_city.setCellValueFactory(new PropertyValueFactory<>("city"));
        column_zip_code.setCellValueFactory(new PropertyValueFactory<>("zipCode"));

        // Same row-to-list rule as zones: the row index is looked up in cities, so data_cities
        // must keep the order of cities.
        list_cities.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener() {
                    @Override
                    public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                        if (list_cities.getSelectionModel().getSelectedIndex() != -1) {
                            int row = list_cities.getSelectionModel().getSelectedIndex();

                            if (row != -1) {
                                currentCityDeliveryInfo = cities.get(row);
                                index_current_city = row;
                                loadInfoCity();
                            }
                        }
                    }
                });

        data_cities = FXCollections.observableArrayList(cities);
        list_cities.getItems().clear();
        list_cities.setItems(data_cities);

        // CITIES OF ZONE
        column_city_zone.setCellValueFactory(new PropertyValueFactory<>("city"));

        // Define the cell factory adding the "Delete" button
        Callback<TableColumn<CityDeliveryInfo, Void>, TableCell<CityDeliveryInfo, Void>> cellFactory
                = new Callback<>() {
            @Override
            public TableCell<CityDeliveryInfo, Void> call(final TableColumn<CityDeliveryInfo, Void> param) {
                final TableCell<CityDeliveryInfo, Void> cell = new TableCell<>() {
                    private final Button btn = new Button();

                    {
                        // Each cell gets its own ImageView because a JavaFX node can be shown in
                        // only one place at a time.
                        btn.setGraphic(new ImageView(imageDelete));
                        btn.getStyleClass().add("bg_transparent");

                        // remove the city from the zone and make it available again
                        btn.setOnAction((ActionEvent event) -> {
                            System.out.println("++++++ getIndex() : " + getIndex());
                            // getIndex() is the table row of this cell, used as an index into
                            // cities_of_zone, which relies on data_cities_of_zone keeping its
                            // order.
                            CityDeliveryInfo city = cities_of_zone.get(getIndex());
                            // Setting the zone id to 0 detaches the city; it is then moved out of
                            // the zone lists and into both add lists so the combo box offers it
                            // again.
                            city.setIdZoneDelivery(0);
                            cities_of_zone.remove(city);
                            cities_to_add.add(city);
                            data_cities_to_add.add(city);
                            data_cities_of_zone.remove(city);
                            System.out.println("selectedData: " + city);
                        });
                    }

                    @Override
                    public void updateItem(Void item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty rows under the last city show no button.
                        if (empty) {
                            setGraphic(null);
                        } else {
                            setGraphic(btn);
                        }
                    }
                };
                return cell;
            }
        };

// Set the cell factory for the "column_delete" column
        column_delete.setCellFactory(cellFactory);
    }

    /**
     * Load the data of Zone edit.
     */
    private void loadInfoZone() {
        // Amounts are shown with String.valueOf, so a minimum total of 15 appears as "15.0".
        name_zone.setText(currentZoneDeliveryInfo.getName_zone());
        min_total_order.setText(String.valueOf(currentZoneDeliveryInfo.getMin_total()));
        delivery_costs.setText(String.valueOf(currentZoneDeliveryInfo.getDelivery_costs()));
        // The table shows a copy of this list, so chooseCity and the delete button change both
        // lists.
        cities_of_zone = currentZoneDeliveryInfo.getCityCollection();

        data_cities_of_zone = FXCollections.observableArrayList(cities_of_zone);
        list_cities_zone.getItems().clear();
        list_cities_zone.setItems(data_cities_of_zone);

        // Reloads the combo box from the service so it offers only cities the service returns as
        // not yet in a zone.
        initCitiesToAdd();
    }

    /**
     * Save times table.
     */
    private void saveTimesTable() {
        // Writes the form back into the same timetable objects loaded at startup, then saves them
        // all in one call.
        int index_day = 0;
        for (TimeTableInfo timestable : timestables) {
            // A ticked box means open, so day_off is its negation; times of a closed day are still
            // copied from their fields.
            timestable.setDay_off(!daysOff[index_day].isSelected());

            if (timestable.getWorkShiftCollection() != null) {
                int index_work_shift = 0;
                for (WorkShiftInfo workShiftInfo : timestable.getWorkShiftCollection()) {
                    workShiftInfo.setStart_shift(startTimeShift[index_day][index_work_shift].getText());
                    workShiftInfo.setEnd_shift(endTimeShift[index_day][index_work_shift].getText());
                    index_work_shift++;
                }
            }
            index_day++;
        }

        mTimeTableService.update(timestables);
    }

    /**
     * Create and save the zone.
     */
    public void saveZone() {
        // The zone name and minimum total are both required; delivery costs may be left empty.
        // Input that is not a number is reported to the user and the zone is not saved.
        if (!name_zone.getText().isEmpty()
                && !min_total_order.getText().isEmpty()) {

            // With no selected zone a new one is created and kept in the field, so a failed parse
            // below leaves it in place for the next attempt.
            if (currentZoneDeliveryInfo == null) {
                currentZoneDeliveryInfo = new ZoneDeliveryInfo();
            }

            currentZoneDeliveryInfo.setName_zone(name_zone.getText());
            try {
                // An empty delivery cost is saved as 0.0; "4,50" has a comma, so parseDouble
                // throws and the error notice is shown.
                currentZoneDeliveryInfo.setMin_total(Double.parseDouble((min_total_order.getText().isEmpty()) ? "0.0" : min_total_order.getText()));
                currentZoneDeliveryInfo.setDelivery_costs(Double.parseDouble((delivery_costs.getText().isEmpty()) ? "0.0" : delivery_costs.getText()));
            } catch (NumberFormatException ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir un montant valide.", 4000, NPosition.CENTER);
                return;
            }

            // The zone is saved with the city list edited on screen, then the table is reloaded
            // from the service and the form reset.
            mZoneDeliveryService.save(currentZoneDeliveryInfo, cities_of_zone);
            loadZones();
            initZone();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir tous les champs.", 4000, NPosition.CENTER);
        }
    }

    /**
     * Clear fileds of zone, and delete from table View the previous values.
     */
    public void initZone() {
        // -1 and null put the form in "new zone" mode for the next saveZone.
        index_current_zone = -1;
        currentZoneDeliveryInfo = null;
        name_zone.setText("");
        min_total_order.setText("");
        delivery_costs.setText("");

        // clear() empties the list object that cities_of_zone points to; a new list is made only
        // when none exists yet.
        if (cities_of_zone != null) {
            cities_of_zone.clear();
        } else {
            cities_of_zone = new ArrayList<>();
        }
        // Zones are reloaded from the service, so the table shows what the service holds rather
        // than local edits.
        zones = mZoneDeliveryService.getZones();
        data_zones = FXCollections.observableArrayList(zones);

        list_zones.getItems().clear();
        list_zones.setItems(data_zones);

        // An existing observable list is only cleared; it is created and bound to the table only
        // on the first call.
        if (data_cities_of_zone != null) {
            data_cities_of_zone.clear();
        } else {
            data_cities_of_zone = FXCollections.observableArrayList(cities_of_zone);
            list_cities_zone.getItems().clear();
            list_cities_zone.setItems(data_cities_of_zone);
        }

        initCitiesToAdd();
    }

    /**
     * Load the parms of site
     */
    private void loadParamsSite() {
        at_spot.setSelected(mSiteConfig.isAt_spot());
        take_away.setSelected(mSiteConfig.isTake_away());
        delivery.setSelected(mSiteConfig.isDelivery());

        platform.setSelected(mSiteConfig.isPlatform());
        // The URL is loaded even when platform is off, and loadNodesParams decides whether it is
        // shown.
        url_platform.setText(mSiteConfig.getPlatfom_url());

        stripe.setSelected(mSiteConfig.isStripe());

        hide_image_option.setSelected(mSiteConfig.isHide_image_option());

        loadNodesParams();
    }

    /**
     * Save params of site into the site configuration.
     */
    private void saveParamsSite() {
        mSiteConfig.setAt_spot(at_spot.isSelected());
        mSiteConfig.setTake_away(take_away.isSelected());
        mSiteConfig.setDelivery(delivery.isSelected());

        mSiteConfig.setPlatform(platform.isSelected());
        // The URL text is kept even when platform is unticked, since the field is only hidden.
        mSiteConfig.setPlatfom_url(url_platform.getText());

        mSiteConfig.setStripe(stripe.isSelected());
        mSiteConfig.setHide_image_option(hide_image_option.isSelected());

        mConfigurationManagerSite.save(mSiteConfig);
    }

    /**
     * Save & save to back office.
     */
    public void saveAndUpload() {

        try {
            saveParamsSite();
            saveTimesTable();
            // Runs after both local saves, so the upload uses the values just stored.
            uploadParamsSite();
            // Shown after uploadParamsSite returns, also when it skipped the upload because no
            // host name is set.
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "les paramètres sont uploadé.", 4000, NPosition.CENTER);

        } catch (IOException ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Load Nodes params, url platform components will be add if platform is
     * selected.
     */
    private void loadNodesParams() {
        // With platform ticked, the URL label and field take rows 4 and 5 and stripe moves to row
        // 6; without it stripe sits at row 4 and hide image option at row 5.
        if (platform.isSelected()) {
            pane_params.getChildren().clear();
            pane_params.add(at_spot, 0, 0);
            pane_params.add(take_away, 0, 1);
            pane_params.add(delivery, 0, 2);
            pane_params.add(platform, 0, 3);
            pane_params.add(label_url_platform, 0, 4);
            pane_params.add(url_platform, 0, 5);
            pane_params.add(stripe, 0, 6);
            pane_params.add(hide_image_option, 0, 7);
        } else {
            pane_params.getChildren().clear();
            pane_params.add(at_spot, 0, 0);
            pane_params.add(take_away, 0, 1);
            pane_params.add(delivery, 0, 2);
            pane_params.add(platform, 0, 3);
            pane_params.add(stripe, 0, 4);
            pane_params.add(hide_image_option, 0, 5);
        }
    }

    /**
     * Click event on platform node.
     */
    private EventHandler platFormHandle = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (event.getSource() instanceof CheckBox) {
                loadNodesParams();
            }
        }
    };

    /**
     * Click event on day off node.
     */
    private EventHandler dayOffHandle = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (event.getSource() instanceof CheckBox) {
                CheckBox checkBoxSource = (CheckBox) event.getSource();

                // Boxes without a stored index are ignored, so the handler does nothing if
                // attached to another checkbox.
                if (checkBoxSource != null && checkBoxSource.getProperties().get("index") != null) {
                    int index = (int) checkBoxSource.getProperties().get("index");
                    loadNodeShift(index, checkBoxSource.isSelected());
                }
            }
        }
    };

    /**
     * Load node shift ( day off or not)
     *
     * @param index
     * @param selected
     */
    private void loadNodeShift(int index, boolean selected) {
        shifts_day[index].getChildren().clear();

        if (selected) {
            shifts_day[index].add(first_shifts[index], 0, 0);
            shifts_day[index].add(second_shifts[index], 1, 0);
        }
    }

    /**
     * Add city to the list of cities.
     */
    public void addCity() {
        if (!name_city.getText().isEmpty()
                && !zip_code.getText().isEmpty()) {

            // Both fields must be filled; otherwise nothing happens and no notice is shown.
            CityDeliveryInfo mCityDeliveryInfo = new CityDeliveryInfo(name_city.getText(), zip_code.getText());

            cities.add(mCityDeliveryInfo);
            data_cities.add(mCityDeliveryInfo);

            name_city.setText("");
            zip_code.setText("");
        }
    }

    /**
     * Upload params site list zone, list timestable to Back-office.
     */
    private void uploadParamsSite() throws IOException {
        // With no online order host name set, nothing is sent and no error is raised.
        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            JSONObject jsonParamSite = ResponseObject.getRootJsonParamsSite(zones, timestables, mSiteConfig);
            mSiteConfigService.uploadParamsSite(jsonParamSite);
        }
    }

    /**
     * Called from the city table listener after currentCityDeliveryInfo has been set.
     */
    private void loadInfoCity() {
        name_city.setText(currentCityDeliveryInfo.getCity());
        zip_code.setText(currentCityDeliveryInfo.getZipCode());
    }

    /**
     * Puts the city form in "new city" mode; saveCity then creates a city instead of updating one.
     */
    public void initCity() {
        index_current_city = -1;
        currentCityDeliveryInfo = null;
        name_city.setText("");
        zip_code.setText("");
    }

    /**
     * Save city into DB
     */
    public void saveCity() {
        if (!name_city.getText().isEmpty()
                && !zip_code.getText().isEmpty()) {

            boolean new_city = false;

            // A null current city means new: it is appended to both city lists; otherwise the row
            // at index_current_city is replaced by the same edited object.
            if (currentCityDeliveryInfo == null) {
                new_city = true;
                currentCityDeliveryInfo = new CityDeliveryInfo();
            }

            currentCityDeliveryInfo.setCity(name_city.getText());
            currentCityDeliveryInfo.setZipCode(zip_code.getText());

            mCityDeliveryService.save(currentCityDeliveryInfo);

            if (new_city) {
                cities.add(currentCityDeliveryInfo);
                data_cities.add(currentCityDeliveryInfo);
            } else {
                // cities already holds this object, so only the observable copy is set at that
                // row.
                data_cities.set(index_current_city, currentCityDeliveryInfo);
            }

            initCity();

            // Refreshes the combo box so a newly saved city can be chosen for a zone.
            initCitiesToAdd();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir tous les champs.", 4000, NPosition.CENTER);
        }
    }

    /**
     * delete the zone of delivery
     */
    public void deleteZone() {
        if (currentZoneDeliveryInfo != null) {
            modalConfirm(true);
        }
    }

    /**
     * delete the City of delivery
     */
    public void deleteCity() {
        if (currentCityDeliveryInfo != null) {
            modalConfirm(false);
        }
    }

    /**
     * Delete zone validate, delete from DB and from table view
     */
    private void validDeleteZone() {
        // Deletes through the service, removes the zone from both lists, then reloads and resets
        // through initZone.
        if (currentZoneDeliveryInfo != null) {

            mZoneDeliveryService.delete(currentZoneDeliveryInfo);
            zones.remove(currentZoneDeliveryInfo);
            // Removes by row index, which is set while a zone is selected.
            data_zones.remove(index_current_zone);
            initZone();

            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Zone supprimé.", 4000, NPosition.CENTER);
        }

    }

    /**
     * Delete city validate, delete from DB and from table view
     */
    private void valideDeleteCity() {
        // Removes the city through the service and from both city lists, then resets the form and
        // reloads the add list and zones.
        if (currentCityDeliveryInfo != null) {

            mCityDeliveryService.remove(currentCityDeliveryInfo);
            cities.remove(currentCityDeliveryInfo);
            data_cities.remove(index_current_city);

            initCity();
            initCitiesToAdd();
            // Zones are reloaded from the service after the city is removed.
            loadZones();

            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Ville supprimé.", 4000, NPosition.CENTER);
        }
    }

    /**
     * Open confirmation popup ( for delete zone or city)
     */
    private void modalConfirm(final boolean is_zone) {
        // Opens a confirmation dialog for a zone (true) or city (false) and runs the matching
        // delete when it closes confirmed.
        String title_modal, message_modal;

        title_modal = (is_zone) ? "Suppression Zone" : "Suppression Ville";
        message_modal = (is_zone) ? "Voulez-vous Supprimer la zone ?" : "Voulez-vous Supprimer la ville ?";

        try {

            // A new listener is built each call so it holds this call's is_zone value.
            mActionEventConfirm = new EventHiddenModal() {
                // Stays false unless the dialog controller reports true, so closing without a
                // result deletes nothing.
                Boolean result = false;

                /**
                 * If the modal is closed with the buttons Confirmer and
                 * Annuler.
                 */
                @Override
                public void onHidden() {
                    if (result) {
                        if (is_zone) {
                            validDeleteZone();
                        } else {
                            valideDeleteCity();
                        }
                    }

                    // Clears the dialog's events and drops the controller and listener so the next
                    // call starts without state from this one.
                    mLazyModalConfirm.destroyEvents();
                    mModalConfirmationController = null;
                    mActionEventConfirm = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {

                    // The controller is read from the field when set, otherwise from the builder
                    // passed in; with neither, result stays false.
                    if (mModalConfirmationController != null) {
                        result = mModalConfirmationController.getResult();
                    } else if (mBuilder != null && mBuilder.getController() != null) {
                        mModalConfirmationController = (ModalConfirmationController) mBuilder.getController();
                        result = mModalConfirmationController.getResult();
                    }

                    onHidden();
                }
            };

            // The dialog (400 by 150, no window frame) is built once and reused later.
            if (mLazyModalConfirm == null) {
                mLazyModalConfirm = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/components/popup_confirmation.fxml", new Dimension(400, 150));
            }
            // The listener is attached before load so it is in place when the dialog shows.
            mLazyModalConfirm.setEventHiddenModal(mActionEventConfirm);
            mLazyModalConfirm.load();
            // The controller is read after load so the titles and button labels are set on the
            // loaded dialog.
            mModalConfirmationController = (ModalConfirmationController) mLazyModalConfirm.getLoadder().getController();

            mModalConfirmationController.configureText(title_modal, message_modal, "Confirmer", "Annuler");

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Init the cities that can be added into zones.
     */
    private void initCitiesToAdd() {
        // Fetches a new list from the service and replaces the combo box items with a fresh copy
        // of it.
        cities_to_add = mCityDeliveryService.getNewCities();
        data_cities_to_add = FXCollections.observableArrayList(cities_to_add);

        list_cities_to_add.setItems(data_cities_to_add);
    }

    /**
     * Add the selection city into cities of zone.
     */
    public void chooseCity() {

        System.out.println("++++++++++++ click");
        CityDeliveryInfo city_to_add = (CityDeliveryInfo) list_cities_to_add.getValue();
        System.out.println("+++++++++ city_to_add : " + city_to_add);

        if (city_to_add != null) {

            // A city already in the zone by id is ignored, so choosing it twice adds it once.
            if (!existInCitiesZone(city_to_add)) {
                System.out.println("+++++ city_to_add name : " + city_to_add.getCity());
                add_city = false;
                cities_of_zone.add(city_to_add);

                data_cities_of_zone.add(city_to_add);
            }
        }
        add_city = true;
    }

    /**
     * Check if the city exist in cities of zone.
     */
    private boolean existInCitiesZone(CityDeliveryInfo city) {
        if (cities_of_zone != null) {
            for (CityDeliveryInfo city_zone : cities_of_zone) {
                // Compares ids with Objects.equals, so two cities whose ids are both null count as
                // the same city.
                if (Objects.equals(city_zone.getId(), city.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Load list zones.
     */
    private void loadZones() {
        zones = mZoneDeliveryService.getZones();

        data_zones = FXCollections.observableArrayList(zones);
        list_zones.getItems().clear();
        list_zones.setItems(data_zones);
    }

    /**
     * save params locally
     */
    public void save() {
        try {
            saveParamsSite();
            saveTimesTable();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "les paramètres sont validé.", 4000, NPosition.CENTER);

        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }


    /**
     * Uploads the items on a worker thread so the screen stays responsive; the button text shows
     * progress.
     */
    public void uploadItems() {
        btn_upload_item.setText("Upload des produits en cours ...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new CarteService is built for each upload, and uploadImages then uses this
                    // one.
                    mCarteService = new CarteService(dlSales, dlItems, m_App);
                    mCarteService.uploadCarte();

                    // JavaFX controls may only be changed on the FX thread, so the button text is
                    // reset through Platform.runLater.
                    javafx.application.Platform.runLater(() -> btn_upload_item.setText("Mettre à jour des produits"));
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    javafx.application.Platform.runLater(() -> btn_upload_item.setText("Mettre à jour des produits"));
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);

                }

            }
        }).start();

    }

    /**
     * Uploads images on a worker thread with the current CarteService, built in initializer or by
     * the last uploadItems.
     */
    public void uploadImages() {
        btn_upload_images.setText("Upload des images en cours ...");

        new Thread(() -> {
            try {
                // On success or failure the button text goes back through Platform.runLater, and
                // the failure notice stays 1500 ms instead of 4000.
                mCarteService.uploadPicture();

                javafx.application.Platform.runLater(() -> btn_upload_images.setText("Mettre à jour des images"));
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                javafx.application.Platform.runLater(() -> btn_upload_images.setText("Mettre à jour des images"));
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);

            }

        }).start();
    }

}
