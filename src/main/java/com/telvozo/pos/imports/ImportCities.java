/*
 * Loads a bundled CSV of French towns into storage through CityService, one city per line, each
 * with its list of zip codes. The resource is first copied to a file on disk, and that file is
 * then read back as UTF-8 lines. No header line is skipped, so every line, the first included,
 * goes through the same parsing and save.
 */
package com.telvozo.pos.imports;

import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;
import fr.brivevio.procaisse.services.CityService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImportCities {
    private CityService mCityService;

    public ImportCities() {
        mCityService = CityService.getInstance();
    }

    public void importCities() throws IOException, URISyntaxException {
        System.out.println("+++++++++++ import cities");
        String path = "";
        InputStream inputStream =this.getClass().getResourceAsStream("/files/villes_france.csv");
        // The path is relative to the process working directory, and the copy overwrites any file
        // already there.
        File targetFile = new File("src/main/resources/targetFile.tmp");
        FileUtils.copyInputStreamToFile(inputStream, targetFile);
        if (targetFile.exists()) {
            System.out.println("start import cities");
            List<String> allDatas = FileUtils.readLines(targetFile, "UTF-8");
            if (allDatas != null && !allDatas.isEmpty()) {
                for (int i = 0; i < allDatas.size(); i++) {
                    String[] columns = new String[27];
                    // The split is on every comma, so columns[4] (fifth field) is the city and
                    // columns[8] (ninth field) is the zip. A line with fewer than nine fields
                    // throws ArrayIndexOutOfBoundsException and stops the import.
                    columns = allDatas.get(i).split(",");
                    String city = columns[4];
                    String zipCode = columns[8];
                    city = city.replaceAll("\"", "");
                    zipCode = zipCode.replaceAll("\"", "");
                    // a city may have several zip codes separated by '-'
                    String[] tabe_zipCode = zipCode.split("-");
                    CityInfo mCityInfo = new CityInfo(city != null ?city : "");
                    List<ZipCodeInfo> listZipCode = new ArrayList<>();
                    // For example "01400-01500" gives two ZipCodeInfo entries, while "75001" gives
                    // one.
                    if (tabe_zipCode.length > 0) {
                        for (String zipCode_value : tabe_zipCode) {
                            listZipCode.add(new ZipCodeInfo(zipCode_value));
                        }
                    } else {
                        listZipCode.add(new ZipCodeInfo(zipCode));
                    }
                    // Each line is saved on its own call, so an exception midway leaves the
                    // earlier lines already saved.
                    mCityService.save(mCityInfo, listZipCode);
            }
        }
            System.out.println("end import cities");
        }
    }

}
