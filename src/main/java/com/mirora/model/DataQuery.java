/*
 * Builds and reads data queries on top of Request. setup fixes the centre POI or city,
 * createResponse picks the reply class from the "dty" parameter, and parseResponse then saves any
 * filter groups of the reply to a file. loadFilterConfig later reads such a file back into two
 * static fields, one set for the whole process, which getFilterConfig and getHotelFilterGroup
 * return. buildFilterTree, encodeFilters and getFilters turn options into OptionNode trees and
 * back into the "flt" string, and isSupported tells which data types a city offers, using the
 * discover config.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.Prefs;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data query (api type "s"): a search or listing of the data type in parameter "dty" (1 POIs,
 * 2 deals, 4 films, 13 shows, 14 exhibitions, ...), paged by "i" (start) and "s" (count), around
 * a centre POI. Its reply is built into the response class of the data type. Replies that carry
 * filter groups (tags 33 and 34) are kept per data type, sub type and city, for
 * {@link #loadFilterConfig}; filters travel in parameter "flt" as "type:optionId;..." (see
 * {@link #encodeFilters}).
 */
public class DataQuery extends Request {

    /** Filter node type of an OptionGroup (its options under tag 17). */
    public static final byte FILTER_GROUP = 17;

    /** Filter node type of an OptionGroups' first list (its options under tag 18). */
    public static final byte FILTER_GROUPS = 18;

    /** The tags of a reply's filter groups, as FilterResult reads them: an OptionGroup, OptionGroups. */
    private static final byte GROUP_TAG = 33;

    /**
     * The tag under which an OptionGroups is read and saved; the filter config reply (dty 23) is
     * given it.
     */
    private static final byte GROUPS_TAG = 34;

    /** The cities' discover data types; set by DataQuery$DiscoverResponse. */
    public static DiscoverConfig discoverConfig;

    /**
     * The last filters loaded by loadFilterConfig, shared by all queries; the load and both
     * getters hold the class lock.
     */
    private static OptionGroup filterGroup;

    private static OptionGroups filterConfig;

    private Poi2 centerPoi;

    public DataQuery(Context context) {
        super(context, "s");
    }

    /**
     * A copy of another query (its parameters, setup and centre POI), for the next page or a
     * changed filter.
     */
    public DataQuery(DataQuery other) {
        super(other);
        // The copy shares the same Poi2 object with the original.
        this.centerPoi = other.centerPoi;
    }

    /**
     * As Request.setup, with the POI the query is centred on (or about).
     */
    public void setup(int sourceViewId, int targetViewId, CharSequence tipText, boolean turnPage, boolean offline,
            Poi2 centerPoi) {
        // Request.setup runs first, then the centre POI replaces whatever the query held.
        setup(sourceViewId, targetViewId, tipText, turnPage, offline);
        this.centerPoi = centerPoi;
    }

    /**
     * As Request.setup, for a query in the given city.
     */
    public void setup(int sourceViewId, int targetViewId, CharSequence tipText, boolean turnPage, boolean offline,
            int cityId) {
        setup(sourceViewId, targetViewId, tipText, turnPage, offline);
        setCityId(cityId);
    }

    public final Poi2 getCenterPoi() {
        return centerPoi;
    }

    /**
     * The position of the centre POI, or null.
     */
    public final Position getPosition() {
        return centerPoi == null ? null : centerPoi.getPosition();
    }

    @Override
    protected void parseResponse(byte[] body) {
        // The base parse fills getResponse, which the filter check below reads.
        super.parseResponse(body);
        // An OptionHolder keeps its filters in an inner holder; other filter replies are a
        // FilterResult themselves, and any other reply has none.
        FilterResult filters = getResponse() instanceof OptionHolder ? ((OptionHolder) getResponse()).getHolder()
                : getResponse() instanceof FilterResult ? (FilterResult) getResponse() : null;
        // Only replies with at least one group are saved, so a reply without filters keeps the
        // file written earlier.
        if (filters != null && (filters.getGroupA() != null || filters.getGroupB() != null)) {
            // The filter config (dty 23) is the category search's filters, read back as "1", "0".
            boolean config = "23".equals(getParameter("dty"));
            // E.g. dty 2, subty 1 in city 5 writes filter_2_1_5, and a dty 23 reply in city 5
            // writes filter_1_0_5.
            saveFilterConfig(config ? "1" : getParameter("dty"), config ? "0" : getParameter("subty"),
                    getCityId(), filters);
        }
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        // An unknown or missing dty falls back to the base Request reply.
        String dty = getParameter("dty");
        if ("1".equals(dty)) {
            return new RouteResult(reader);
        } else if ("2".equals(dty)) {
            return new ExtraCollectionB(reader);
        } else if ("3".equals(dty)) {
            return new OfferHolder(reader);
        } else if ("4".equals(dty)) {
            return new ListResponse(reader);
        } else if ("5".equals(dty)) {
            return new HotelQuery(reader);
        } else if ("6".equals(dty)) {
            return new PayloadHolder(reader);
        } else if ("11".equals(dty)) {
            return new ResponseData(reader);
        } else if ("12".equals(dty)) {
            return new ReviewHolder(reader);
        } else if ("13".equals(dty)) {
            return new ExtraCollectionC(reader);
        } else if ("14".equals(dty)) {
            return new ExtraCollectionD(reader);
        } else if ("16".equals(dty)) {
            return new SiftResultHolder(reader);
        } else if ("22".equals(dty)) {
            return new QueryResponse(reader);
        } else if ("23".equals(dty)) {
            // The filter config reply is given tag 34, the tag its groups are saved under.
            return new OptionHolder(reader, GROUPS_TAG);
        } else if ("24".equals(dty)) {
            return new DishQueryResponse(reader);
        } else if ("26".equals(dty)) {
            return new VendorHolder(reader);
        } else if ("27".equals(dty)) {
            return new ExtraCollection(reader);
        } else if ("28".equals(dty)) {
            return new DetailHolder(reader);
        } else if ("100".equals(dty)) {
            return new DataQuery$DiscoverResponse(reader);
        }
        return super.createResponse(reader);
    }

    /**
     * The filters of the reply as option trees (the OptionGroup as a type 17 node, the first list
     * of the OptionGroups as a type 18 node), with the options this query's "flt" selects checked;
     * null when the reply has none.
     */
    public final List getFilters() {
        BaseResponse reply = getResponse();
        // Null for no reply, or for a reply that carries no filters at all.
        if (!(reply instanceof FilterResult)) {
            return null;
        }
        FilterResult result = (FilterResult) reply;
        // E.g. "17:5;18:9" selects option 5 in the group tree and option 9 in the groups tree.
        Map<Byte, Long> selected = decodeFilters(getParameter("flt"));
        // The group tree comes first and the groups tree second, each only when the reply has it.
        List nodes = new ArrayList();
        if (result.getGroupA() != null) {
            nodes.add(buildSelected(result.getGroupA().getTitle(), result.getGroupA().getOptions(), FILTER_GROUP,
                    selected));
        }
        if (result.getGroupB() != null) {
            nodes.add(buildSelected(result.getGroupB().getTitle(), result.getGroupB().getListA(), FILTER_GROUPS,
                    selected));
        }
        return nodes;
    }

    private static OptionNode buildSelected(String title, List options, byte type, Map<Byte, Long> selected) {
        List ids = new ArrayList();
        // ids[0] is the checked id, -1 when flt picks nothing for this type, and every option
        // follows in order; e.g. options 3, 5, 7 with 17:5 give [5, 3, 5, 7], with option 5
        // checked.
        Long choice = selected.get(Byte.valueOf(type));
        ids.add(choice != null ? choice : Long.valueOf(-1));
        for (Object o : options) {
            ids.add(Long.valueOf(((FilterOption) o).getId()));
        }
        return buildFilterTree(null, ids, title, options, type, false);
    }

    /**
     * Whether a city offers a data type: POIs (1) wherever the city is supported, the discover
     * types where the discover config lists them.
     */
    public static boolean isSupported(int cityId, long dataType) {
        if (dataType == 1) {
            // POIs depend only on the city list, not on the discover config.
            return CityInfo.isSupported(cityId);
        }
        // Read once into a local, so the whole check uses one config.
        DiscoverConfig config = discoverConfig;
        if (config == null) {
            // Without a config from a reply, the copy saved as discoverConfigList.xml is parsed
            // and kept in the static field for later calls.
            File saved = new File(Prefs.getDataPath(false) + "discoverConfigList.xml");
            if (saved.isFile()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(saved);
                    config = DataQuery$DiscoverResponse.parse(new ByteArrayInputStream(DialogUtil.readBytes(in)));
                    discoverConfig = config;
                } catch (IOException e) {
                    // An unreadable file means no config, so every discover type counts as
                    // unsupported.
                    config = null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        // Without any config, only POIs can be supported.
        return config != null && config.isSupported(cityId, dataType);
    }

    private static File filterFile(String dty, String subty, int cityId) {
        // E.g. dty "2", subty "1" and city 5 give filter_2_1_5 in the data path.
        return new File(Prefs.getDataPath(false) + "filter_" + dty + "_" + subty + "_" + cityId);
    }

    private static void saveFilterConfig(String dty, String subty, int cityId, FilterResult filters) {
        // The groups' raw nodes are stored under the same tags 33 and 34, so loadFilterConfig can
        // rebuild them.
        DataReader saved = new DataReader();
        if (filters.getGroupA() != null) {
            saved.put(GROUP_TAG, filters.getGroupA().getData());
        }
        if (filters.getGroupB() != null) {
            saved.put(GROUPS_TAG, filters.getGroupB().getData());
        }
        try {
            DialogUtil.writeFile(filterFile(dty, subty, cityId).getPath(), Codec.encode(saved), true);
        } catch (IOException e) {
            // the filters stay unsaved; the next reply carrying them saves them
        }
    }

    /**
     * Reads the filters last received for a data type, sub type and city; afterwards
     * {@link #getFilterConfig()} and {@link #getHotelFilterGroup()} give them (null when none were
     * received).
     */
    public static synchronized void loadFilterConfig(String dty, String subty, Context context, int cityId) {
        // Cleared first, so a missing or broken file leaves null instead of the filters of the
        // previous type or city.
        filterGroup = null;
        filterConfig = null;
        File file = filterFile(dty, subty, cityId);
        if (!file.isFile()) {
            // The filter config (dty 23) is asked for without a city: it serves every city whose
            // own filters have not come yet.
            file = filterFile(dty, subty, -1);
        }
        if (!file.isFile()) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A file that does not decode to a map throws ClassCastException, which is handled
            // below.
            DataReader saved = (DataReader) Codec.decode(DialogUtil.readBytes(in));
            if (saved.getChild(GROUP_TAG) != null) {
                filterGroup = new OptionGroup(saved.getChild(GROUP_TAG));
            }
            if (saved.getChild(GROUPS_TAG) != null) {
                filterConfig = new OptionGroups(saved.getChild(GROUPS_TAG));
            }
        } catch (IOException e) {
            // An unreadable file is deleted, so later loads find nothing until a reply carrying
            // filters writes it anew.
            file.delete();
        } catch (ClassCastException e) {
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * As {@link #loadFilterConfig(String, String, Context, int)} for the current city.
     */
    public static void loadFilterConfig(String dty, String subty, Context context) {
        CityInfo city = com.mirora.app.AppState.currentCity;
        // With no current city, -1 picks the file saved without a city.
        loadFilterConfig(dty, subty, context, city == null ? -1 : city.getId());
    }

    public static synchronized OptionGroups getFilterConfig() {
        return filterConfig;
    }

    public static synchronized OptionGroup getHotelFilterGroup() {
        return filterGroup;
    }

    /**
     * An option tree of one filter type: a root node titled title, with a child for each option
     * whose id is listed in ids[1..] (in that order); the child whose id is ids[0] is checked.
     * With nested, each child also gets the listed options whose parent is that child.
     */
    public static OptionNode buildFilterTree(Context context, List ids, String title, List options, byte type,
            boolean nested) {
        OptionNode root = new OptionNode();
        root.type = type;
        root.title = title;
        // The first id picks the checked option; with empty ids, nothing is checked and the tree
        // has no children.
        long checkedId = ids.isEmpty() ? -1 : ((Number) ids.get(0)).longValue();
        // Options are found by id; of two options with the same id, the later one wins.
        Map<Integer, FilterOption> byId = new HashMap<Integer, FilterOption>();
        for (Object o : options) {
            FilterOption option = (FilterOption) o;
            byId.put(Integer.valueOf(option.getId()), option);
        }
        // Children follow the order of ids from index 1; ids with no matching option are skipped.
        for (int i = 1; i < ids.size(); i++) {
            FilterOption option = byId.get(Integer.valueOf(((Number) ids.get(i)).intValue()));
            // In nested mode, an option whose parent is another listed option is left out at the
            // top, since it appears under that parent; an option that is its own parent counts as
            // top-level.
            if (option == null || (nested && option.getParentId() != option.getId()
                    && byId.containsKey(Integer.valueOf(option.getParentId())))) {
                continue;
            }
            OptionNode node = optionNode(option, type, checkedId);
            if (nested) {
                // E.g. options 1 (parent 1) and 2 (parent 1) with ids [2, 1, 2] give one child for
                // option 1, which holds a checked child for option 2.
                for (int j = 1; j < ids.size(); j++) {
                    FilterOption sub = byId.get(Integer.valueOf(((Number) ids.get(j)).intValue()));
                    // The sub != option check keeps a self-parented option from becoming its own
                    // child.
                    if (sub != null && sub != option && sub.getParentId() == option.getId()) {
                        node.children.add(optionNode(sub, type, checkedId));
                    }
                }
            }
            root.children.add(node);
        }
        return root;
    }

    public static OptionNode buildFilterTree(Context context, List ids, String title, List options, byte type) {
        return buildFilterTree(context, ids, title, options, type, false);
    }

    private static OptionNode optionNode(FilterOption option, byte type, long checkedId) {
        OptionNode node = new OptionNode();
        node.type = type;
        node.title = option.getName();
        // The node holds option.copy(), not the option object of the reply.
        node.option = option.copy();
        // Option ids are int and checkedId is long; -1 matches only an option whose id is -1.
        node.checked = option.getId() == checkedId;
        return node;
    }

    /**
     * The "flt" parameter for filter trees: "type:optionId" of the checked option of each tree,
     * joined by ';'.
     */
    public static String encodeFilters(List nodes) {
        // -128, the lowest byte value, excludes a tree only if one has that type.
        return encodeFilters(nodes, (byte) -128);
    }

    /**
     * As {@link #encodeFilters(List)}, leaving out the tree of the excluded type.
     */
    public static String encodeFilters(List nodes, byte excludedType) {
        StringBuilder filters = new StringBuilder();
        if (nodes != null) {
            for (Object o : nodes) {
                OptionNode node = (OptionNode) o;
                if (node.type == excludedType) {
                    continue;
                }
                // The first checked option found depth-first; a tree with none adds nothing to the
                // string.
                FilterOption checked = findChecked(node);
                if (checked != null) {
                    if (filters.length() > 0) {
                        filters.append(';');
                    }
                    // The & 0xff prints the type unsigned; e.g. type 17 with option 5 gives
                    // "17:5", and pairs are joined by ';'.
                    filters.append(node.type & 0xff).append(':').append(checked.getId());
                }
            }
        }
        return filters.toString();
    }

    private static FilterOption findChecked(OptionNode node) {
        for (Object o : node.children) {
            OptionNode child = (OptionNode) o;
            // A checked node without an option is passed over, but its children are still
            // searched.
            if (child.checked && child.option != null) {
                return child.option;
            }
            FilterOption inner = findChecked(child);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static Map<Byte, Long> decodeFilters(String flt) {
        Map<Byte, Long> selected = new HashMap<Byte, Long>();
        // A null flt selects nothing.
        if (flt != null) {
            for (String part : flt.split(";")) {
                int colon = part.indexOf(':');
                // A pair needs a type before the colon, so "17" or ":5" is skipped.
                if (colon > 0) {
                    try {
                        // The cast back to byte matches the unsigned print in encodeFilters, e.g.
                        // "200" reads as byte -56; a later pair of the same type replaces an
                        // earlier one.
                        selected.put(Byte.valueOf((byte) Integer.parseInt(part.substring(0, colon))),
                                Long.valueOf(part.substring(colon + 1)));
                    } catch (NumberFormatException e) {
                        // a malformed pair selects nothing
                    }
                }
            }
        }
        return selected;
    }
}
