/*
 * Shows a hotel POI's room list, photo header and check-in/check-out dates on the detail page. For
 * mode 1, or mode 0 with a POI other than lastPoiId, switchMode picks new dates. They come from
 * the controller's HotelSearchPage when mode is 0 and uiStackContains(7) holds, and from the
 * current time otherwise. Every switchMode then builds one ApiRequest and loads it. onTaskFinished
 * walks the returned requests. An ApiRequest result re-initializes the POI and redraws both
 * sections. A VendorRequest result opens booking or marks the chosen room sold out. Dates
 * confirmed in the popup start a new request for the same POI.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mapengine.core.geo.TileMath;
import com.mirora.app.AppState;
import com.mirora.android.event.ShareTask;
import com.mirora.map.GeoUtil;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseResponse;
import com.mirora.model.Gallery2;
import com.mirora.model.HotelRoom;
import com.mirora.model.ImageDrawableTask;
import com.mirora.model.Poi2;
import com.mirora.model.PoiResult;
import com.mirora.model.PricePlan;
import com.mirora.model.Request;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;
import com.mirora.model.VendorRequest;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.hotel.DateListView;
import com.mirora.ui.hotel.DateSelectListener;
import com.mirora.ui.hotel.HotelSearchPage;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class HotelPanel extends PoiPanelBase
  implements DateSelectListener
{
  LinearLayout actionLayout;
  TextView actionText;
  Button searchButton;
  View bookView;
  Calendar checkInDate;
  Calendar checkOutDate;
  TextView countText;
  View dateRow;
  private TextView dateText;
  LinearLayout detailRow;
  private DateListView dateList;
  Gallery2 gallery;
  ImageView photoView;
  TextView descriptionText;
  View headerView;
  View hotelRow;
  TextView phoneView;
  public String lastPoiId;
  List visibleRooms = new ArrayList();
  /**
   * getItems clears and refills this same list on each call, so a list a caller kept is changed by
   * the next call.
   */
  List sections = new LinkedList();
  LinearLayout tipLayout;
  TextView tipText;
  ImageView tipIcon;
  View rowView;
  ItemListAdapter productAdapter;
  private LinearLayout roomContainer;
  SectionPanel roomSection;
  ShowAllClickListener showAllListener;
  HotelBookClickListener bookListener = new HotelBookClickListener(this);
  HotelRoom room;
  SectionPanel dateSection;
  List hotelRooms = new ArrayList();
  final int maxRows = 6;
  final int modeOne = 1;
  final int modeTwo = 2;
  final int modeThree = 3;
  final int modeFour = 4;

  /**
   * Inflates two layouts and wires one listener object to each clickable view. The header holds
   * the room list, tip row, action row, date row and vendor row. The second row holds the photo,
   * count and description. The vendor row starts hidden.
   */
  public HotelPanel(PoiDetailPage paramPoiDetailPage, LayoutInflater paramLayoutInflater)
  {
    this.detail = paramPoiDetailPage;
    this.activity = paramPoiDetailPage.activity;
    this.controller = this.activity.fragmentCache;
    this.inflater = paramLayoutInflater;
    this.headerView = this.inflater.inflate(2130903160, null);
    this.rowView = this.inflater.inflate(2130903158, null);
    this.roomContainer = ((LinearLayout)this.headerView.findViewById(2131100266));
    this.tipLayout = ((LinearLayout)this.headerView.findViewById(2131100267));
    this.photoView = ((ImageView)this.rowView.findViewById(2131099900));
    this.descriptionText = ((TextView)this.rowView.findViewById(2131100255));
    this.tipLayout = ((LinearLayout)this.headerView.findViewById(2131100267));
    this.actionLayout = ((LinearLayout)this.headerView.findViewById(2131100269));
    this.countText = ((TextView)this.rowView.findViewById(2131100252));
    this.tipText = ((TextView)this.tipLayout.findViewById(2131100268));
    this.actionText = ((TextView)this.actionLayout.findViewById(2131100270));
    this.tipIcon = ((ImageView)this.tipLayout.findViewById(2131099914));
    this.dateRow = this.headerView.findViewById(2131099928);
    this.detailRow = ((LinearLayout)this.rowView.findViewById(2131100253));
    this.dateText = ((TextView)this.headerView.findViewById(2131099917));
    this.hotelRow = this.headerView.findViewById(2131100264);
    this.phoneView = ((TextView)this.headerView.findViewById(2131100265));
    this.hotelRow.setVisibility(8);
    VendorClickListener localVendorClickListener = new VendorClickListener(this);
    this.hotelRow.setOnClickListener(localVendorClickListener);
    // The header view is shown through roomSection in the page's topTagContainer, and the photo
    // row through dateSection in dishContainer.
    this.roomSection = new HotelVendorSection(this, paramPoiDetailPage.topTagContainer, this.headerView);
    this.dateSection = new HotelDescriptionSection(this, paramPoiDetailPage.dishContainer, this.rowView);
    this.productAdapter = new HotelProductAdapter(this, this.activity, this.roomContainer);
    this.showAllListener = new ShowAllClickListener(this);
    this.tipLayout.setOnClickListener(this.showAllListener);
    ActionClickListener localActionClickListener = new ActionClickListener(this);
    this.dateRow.setOnClickListener(localActionClickListener);
    SubmitClickListener localSubmitClickListener = new SubmitClickListener(this);
    this.actionLayout.setOnClickListener(localSubmitClickListener);
    this.detailRow.setOnClickListener(new DetailClickListener(this));
    this.photoView.setOnClickListener(new ImageGalleryClickListener(this));
  }

  /**
   * Builds the room-rate request for one POI and a date pair. Both dates are formatted with
   * HotelSearchPage.dateFormat, and the city id comes from the current POI's position rather than
   * from paramPoi2. The nf value is "01" followed by paramString, so a suffix of "55" gives
   * "0155".
   */
  final Request buildRequest(Calendar paramCalendar1, Calendar paramCalendar2, Poi2 paramPoi2, String paramString)
  {
    int i = GeoUtil.getCityId(this.currentPoi.getPosition());
    String str1 = HotelSearchPage.dateFormat.format(paramCalendar1.getTime());
    String str2 = HotelSearchPage.dateFormat.format(paramCalendar2.getTime());
    ApiRequest localApiRequest = new ApiRequest(this.activity);
    localApiRequest.addParameter("dty", "1");
    localApiRequest.addParameter("subty", "1");
    localApiRequest.addParameter("op", "r");
    localApiRequest.addParameter("dataid", paramPoi2.getUUID());
    localApiRequest.addParameter("nf", "01" + paramString);
    localApiRequest.addParameter("checkin", str1);
    localApiRequest.addParameter("checkout", str2);
    localApiRequest.addParameter("hs", "all");
    localApiRequest.setViewIds(this.detail.getId(), this.detail.getId());
    localApiRequest.setCityId(i);
    return localApiRequest;
  }

  /**
   * Logs the tap, then shows the date list below the given view. The popup is created once and
   * stored on the detail page, so later calls only reload checkInDate and checkOutDate into the
   * list before showing it.
   */
  static void showDatePopup(HotelPanel paramHotelPanel, View paramView)
  {
    paramHotelPanel.detail.cache.logFields(paramHotelPanel.detail.tag + "YC");
    DateListView localDateListView = paramHotelPanel.getDateList();
    PopupWindow localPopupWindow = paramHotelPanel.detail.getPopup();
    if (localPopupWindow == null)
    {
      localPopupWindow = new PopupWindow(localDateListView);
      localPopupWindow.setWindowLayoutMode(-1, -1);
      localPopupWindow.setFocusable(true);
      localPopupWindow.setOutsideTouchable(true);
      localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      localPopupWindow.setOnDismissListener(new DatePopupDismissListener(paramHotelPanel));
      localPopupWindow.setAnimationStyle(2131361795);
      localPopupWindow.update();
      paramHotelPanel.detail.setPopup(localPopupWindow);
    }
    localDateListView.setDates(paramHotelPanel.checkInDate, paramHotelPanel.checkOutDate);
    localPopupWindow.showAsDropDown(paramView, 0, 0);
  }

  /**
   * getItemView must return a view for every index below paramList.size(). Call this after
   * tipLayout's visibility is settled, since that visibility picks the last row's background. The
   * 8 dp side padding is set after the background because setting a background resource can
   * replace a view's padding.
   */
  static void updateRowBackgrounds(HotelPanel paramHotelPanel, ItemListAdapter paramItemListAdapter, List paramList)
  {
    int i = paramList.size();
    for (int j = 0; j < i; j++)
    {
      View localView = paramItemListAdapter.getItemView(j);
      // The last row gets the bottom background only while the tip row is hidden
      if ((j == i - 1) && (paramHotelPanel.tipLayout.getVisibility() == 8))
        localView.setBackgroundResource(2130838206);
      else
        localView.setBackgroundResource(2130838215);
      localView.setPadding(TileMath.dipToPx(AppState.displayMetrics.density, 8.0F), 0, TileMath.dipToPx(AppState.displayMetrics.density, 8.0F), 0);
    }
  }

  /**
   * Builds the date list once and caches it. One row layout is inflated and measured only to find
   * a row height h. The list area is then set to 6 × h and another inner view gets a top padding
   * of h, so h = 48 px gives a 288 px list.
   */
  final DateListView getDateList()
  {
    if (this.dateList == null)
    {
      DateListView localDateListView = new DateListView(this.activity);
      View localView = this.inflater.inflate(2130903205, localDateListView, false);
      localView.setBackgroundResource(2130838225);
      localView.measure(0, 0);
      int i = localView.getMeasuredHeight();
      localDateListView.findViewById(2131099903).getLayoutParams().height = (i * 6);
      ((ViewGroup)localDateListView.findViewById(2131099918)).setPadding(0, i, 0, 0);
      localDateListView.setup(this, this.detail.tag);
      this.dateList = localDateListView;
    }
    return this.dateList;
  }

  /**
   * Rows are used again for the next room list (ItemListAdapter), so the booking listener and the
   * keyed room and row tags a row got for a bookable room are cleared before the list is bound
   * again. A row then bound for an unbookable room carries neither.
   */
  final void resetRows()
  {
    int i = this.roomContainer.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = this.roomContainer.getChildAt(j);
      localView.setOnClickListener(null);
      // This clears the row's plain tag; the two keyed tags are cleared on its button below.
      localView.setTag(null);
      Button localButton = (Button)localView.findViewById(2131100258);
      localButton.setOnClickListener(null);
      localButton.setTag(2131099740, null);
      localButton.setTag(2131099739, null);
    }
  }

  /**
   * The gallery is reloaded from the POI first, because updateHeader reads it. roomSection is
   * always refreshed, dateSection only while it is visible.
   */
  private void refreshSections()
  {
    this.gallery = this.currentPoi.getGallery();
    this.roomSection.refresh();
    if (this.dateSection.visible)
      this.dateSection.refresh();
    updateHeader();
  }

  /**
   * refreshSections reads dateSection's flag to decide whether to refresh that section.
   */
  private void setSectionsVisible(boolean paramBoolean)
  {
    this.roomSection.visible = paramBoolean;
    this.dateSection.visible = paramBoolean;
  }

  /**
   * Only the day of year (Calendar field 6) is compared; the year is not. A matching range just
   * closes the popup. Otherwise the new dates are stored and shown, and a request with suffix "55"
   * is started with a tip text before the popup closes.
   */
  @Override
  public final void onDateConfirmed()
  {
    Calendar localCalendar1 = getDateList().getCheckInDate();
    Calendar localCalendar2 = getDateList().getCheckOutDate();
    if ((localCalendar2.get(6) == this.checkOutDate.get(6)) && (localCalendar1.get(6) == this.checkInDate.get(6)))
    {
      this.detail.dismissPopup();
    }
    else
    {
      this.checkInDate = localCalendar1;
      this.checkOutDate = localCalendar2;
      updateDateText();
      Request localRequest = buildRequest(this.checkInDate, this.checkOutDate, this.currentPoi, "55");
      localRequest.setTipText(getText(2131296359));
      loadSingle(localRequest);
      this.detail.dismissPopup();
    }
  }

  /**
   * Dates are kept as they are unless this is mode 1, or mode 0 for a POI other than lastPoiId.
   * Every call then builds and loads exactly one request.
   */
  @Override
  public final void switchMode(int paramInt)
  {
    if ((paramInt == 1) || ((paramInt == 0) && (!this.currentPoi.getUUID().equals(this.lastPoiId))))
    {
      if ((paramInt == 0) && (this.activity.uiStackContains(7)))
      {
        HotelSearchPage localHotelSearchPage = this.controller.getHotelDetailPage();
        Calendar localCalendar2 = localHotelSearchPage.getCheckInDate();
        Calendar localCalendar3 = localHotelSearchPage.getCheckOutDate();
        this.lastPoiId = (this.currentPoi != null ? this.currentPoi.getUUID() : null);
        this.checkOutDate = localCalendar3;
        this.checkInDate = localCalendar2;
        updateDateText();
      }
      else
      {
        this.lastPoiId = (this.currentPoi != null ? this.currentPoi.getUUID() : null);
        this.checkInDate = Calendar.getInstance();
        this.checkInDate.setTimeInMillis(DateUtil.getCurrentTime(this.activity));
        int i = this.checkInDate.get(11);
        // Before 5 AM the stay still counts as starting the previous day
        if ((i >= 0) && (i <= 4))
          this.checkInDate.add(6, -1);
        // Check-out is always one day after check-in. At 02:00 on the 10th, for example, check-in
        // becomes the 9th and check-out the 10th.
        this.checkOutDate = ((Calendar)this.checkInDate.clone());
        this.checkOutDate.add(6, 1);
        updateDateText();
      }
    }
    Poi2 localPoi2 = this.currentPoi;
    this.currentPoi = localPoi2;
    this.gallery = this.currentPoi.getGallery();
    LinkedList localLinkedList = new LinkedList();
    Calendar localCalendar = this.controller.getHotelDetailPage().getCheckInDate();
    Calendar localCalendar1 = this.controller.getHotelDetailPage().getCheckOutDate();
    boolean bool = false;
    // Calendar.equals compares the exact instant and the calendar settings, not just the day, so
    // the match needs identical Calendar values.
    if ((this.checkInDate.equals(localCalendar)) && (this.checkOutDate.equals(localCalendar1)))
      bool = true;
    // A POI of source type 1 whose gallery has no rooms yet gets the shorter nf suffix; any other
    // POI also gets "5253". In both cases the TileMath.toHex suffix is added only when the dates
    // match the search page.
    if ((this.currentPoi.getSourceType() == 1L) && (this.gallery.getRooms() == null))
    {
      String str2 = bool ? "545559" + TileMath.toHex((byte)87) : "545559";
      localLinkedList.add(buildRequest(this.checkInDate, this.checkOutDate, localPoi2, str2));
    }
    else
    {
      String str1 = "545559" + "5253";
      String str3 = bool ? str1 + TileMath.toHex((byte)87) : str1;
      localLinkedList.add(buildRequest(this.checkInDate, this.checkOutDate, localPoi2, str3));
    }
    loadList(localLinkedList);
    this.detail.showLoading();
  }

  /**
   * Picks the button state by count. Above 3 it shows a plain label. From 1 to 3 it shows a label
   * formatted with the count, so 2 gives that text with 2. At 0 or below the label changes and the
   * button is disabled.
   */
  final void updateSearchButton(Button paramButton, long paramLong)
  {
    if (paramLong > 3L)
    {
      paramButton.setText(getText(2131297122));
      paramButton.setEnabled(true);
    }
    else if (paramLong > 0L)
    {
      paramButton.setText(getFormattedText(2131297125, new Object[] { Long.valueOf(paramLong) }));
      paramButton.setEnabled(true);
    }
    else
    {
      paramButton.setText(getText(2131297124));
      paramButton.setEnabled(false);
    }
  }

  @Override
  public final void onTaskCancelled(ShareTask paramShareTask)
  {
  }

  @Override
  public final void onDateCancelled()
  {
    this.detail.dismissPopup();
  }

  @Override
  public final void onTaskFinished(ShareTask paramShareTask)
  {
    this.detail.hideLoading();
    // The POI is read once; with no POI the results are dropped, after the loading indicator has
    // been hidden.
    Poi2 localPoi2 = this.currentPoi;
    if (localPoi2 == null)
      return;
    List localList = paramShareTask.getItems();
    int i = this.detail.getId();
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      Request localRequest = (Request)localIterator.next();
      // When checkReLogin returns true, the page is flagged for a later update and the loop ends,
      // so later requests in this task are not handled.
      if (BaseActivity.checkReLogin(localRequest, this.activity, this.activity.uiStackContains(28), i, i, i, this.detail.dialogClickListener, this.detail.refreshing))
      {
        this.detail.refreshing = false;
        this.detail.pendingUpdate = true;
        return;
      }
      BaseResponse localBaseResponse = localRequest.getResponse();
      if ((localRequest instanceof ApiRequest))
      {
        // A true result from checkResponseCode shows a toast, then hides and redraws both sections
        // and stops.
        if (BaseActivity.checkResponseCode(localRequest, this.activity, 0, this, false))
        {
          Toast.makeText(this.activity, getText(2131296360), 0).show();
          setSectionsVisible(false);
          refreshSections();
          return;
        }
        Poi2 localPoi21 = ((PoiResult)localBaseResponse).getPoi();
        // The POI is updated only when the response is for the same uuid.
        if ((localPoi21 != null) && (localPoi21.getUUID() != null) && (localPoi21.getUUID().equals(localPoi2.getUUID())))
        {
            // The shown POI object is re-initialized in place from the response's data, so every
            // holder of that object sees the update.
            localPoi2.init(localPoi21.getData(), false);
            setSectionsVisible(true);
            refreshSections();
            this.detail.refreshDetailViews();
        }
      }
      if ((localRequest instanceof VendorRequest))
      {
        if (BaseActivity.checkResponseCode(localRequest, this.activity, 1, this, false, new int[] { 824 }))
          return;
        // Response code 824 and a plan with no rooms available end the same way: the room is
        // marked sold out, the button is disabled by passing 0 to updateSearchButton, and a
        // message is shown.
        if (localBaseResponse.getResponseCode() == 824)
        {
          this.room.markSoldOut();
          updateSearchButton(this.searchButton, 0L);
          this.bookView.setClickable(false);
          DialogUtil.showMessage(this.activity, getText(2131297132));
          return;
        }
        PricePlan localPricePlan = (PricePlan)localBaseResponse;
        // Booking opens only with at least one room available. The plan, room and dates go to the
        // controller's hotel panel before showView(42), and the loop goes on to the next request.
        if (localPricePlan.getAvailableCount() > 0L)
        {
          this.controller.getHotelPanel().setBookingInfo(this.currentPoi, this.room, localPricePlan, this.checkInDate, this.checkOutDate);
          this.activity.showView(42);
          continue;
        }
        this.room.markSoldOut();
        updateSearchButton(this.searchButton, 0L);
        this.bookView.setClickable(false);
        DialogUtil.showMessage(this.activity, getText(2131297132));
      }
    }
  }

  /**
   * Sets which of the tip row and action row are shown. Mode 4 shows the tip row only. Mode 1
   * shows the action row, clickable, with HTML text. Mode 2 shows it with plain text and not
   * clickable. Mode 3 shows neither, and any other value changes nothing.
   */
  final void showMode(int paramInt)
  {
    if (paramInt == 4)
    {
      this.tipLayout.setVisibility(0);
      this.actionLayout.setVisibility(8);
    }
    else if (paramInt == 1)
    {
      this.actionText.setText(Html.fromHtml(getText(2131297133)));
      this.tipLayout.setVisibility(8);
      this.actionLayout.setVisibility(0);
      this.actionLayout.setClickable(true);
    }
    else if (paramInt == 2)
    {
      this.actionText.setText(getText(2131297128));
      this.tipLayout.setVisibility(8);
      this.actionLayout.setVisibility(0);
      this.actionLayout.setClickable(false);
    }
    else if (paramInt == 3)
    {
      this.tipLayout.setVisibility(8);
      this.actionLayout.setVisibility(8);
    }
  }

  @Override
  public final List getItems()
  {
    this.sections.clear();
    this.sections.add(this.roomSection);
    this.sections.add(this.dateSection);
    return this.sections;
  }

  /**
   * Creates the date list if needed, because the header text comes from its getDateText after
   * setDates.
   */
  public final void updateDateText()
  {
    DateListView localDateListView = getDateList();
    localDateListView.setDates(this.checkInDate, this.checkOutDate);
    this.dateText.setText(localDateListView.getDateText(true).toString());
  }

  /**
   * Shows the image count and the first gallery image; nothing changes when there is no POI or no
   * gallery. A null image list counts as 0. An empty list gets its own background. When the first
   * image has no copy or its load returns null, i triggers the fallback: the image is cleared and
   * a placeholder background is set.
   */
  public final void updateHeader()
  {
    int i = 0;
    if (this.currentPoi != null)
    {
      this.gallery = this.currentPoi.getGallery();
      if (this.gallery != null)
      {
        List localList = this.gallery.getImages();
        int j = localList == null ? 0 : localList.size();
        this.countText.setText(getFormattedText(2131297130, new Object[] { Integer.valueOf(j) }));
        if ((localList != null) && (localList.size() > 0))
        {
          TKDrawable localTKDrawable = ((UrlTKDrawable)localList.get(0)).copy();
          if (localTKDrawable != null)
          {
            ImageDrawableTask localImageDrawableTask = new ImageDrawableTask(this.activity, localTKDrawable, this.photoView, 2130837555, this.detail.toString());
            Drawable localDrawable = localTKDrawable.loadDrawable(this.activity, localImageDrawableTask, this.detail.toString());
            if (localDrawable != null)
            {
              this.photoView.setImageDrawable(localDrawable);
              this.photoView.setBackgroundResource(2130837555);
            }
            else
            {
              i = 1;
            }
          }
          else
          {
            i = 1;
          }
        }
        else
        {
          this.photoView.setImageDrawable(null);
          this.photoView.setBackgroundResource(2130837556);
        }
        if (i != 0)
        {
          this.photoView.setImageDrawable(null);
          this.photoView.setBackgroundResource(2130837555);
        }
      }
    }
  }
}
