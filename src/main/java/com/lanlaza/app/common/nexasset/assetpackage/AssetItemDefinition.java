package com.lanlaza.app.common.nexasset.assetpackage;

import java.util.List;
import java.util.Map;

/**
 * Read-only description of one item parameter: its ids, display name, description, order and
 * index, value type, optionality, and choice options with localized labels.
 */
public interface AssetItemDefinition {

    String getId();

    String getKey();

    String getDisplayName();

    int getOrder();

    ItemParameterType getType();

    boolean isOptional();

    String getDescription();

    List<ItemParameterOption> getOptions();

    Map<String, Map<String, String>> getLocalizedParameters();

    int getIndex();

    interface ItemParameterOption {
        String getValue();
        Map<String, Map<String, String>> getLocalizedLabels();
    }
}
