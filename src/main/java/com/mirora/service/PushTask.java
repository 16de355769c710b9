/*
 * Background job for the pull service that asks the server for push messages and shows each one as
 * a status bar notification. The request carries the default city, the last known position when it
 * falls in an available city, and the ids of stored records. On a 200 PushResponse with messages,
 * it builds a notification per message and then stores the merged record list, capped by the
 * server's upper limit. Every path ends by reporting success or failure through onPushFinished. A
 * missing or unavailable default city logs an event and fails without sending a request.
 */
package com.mirora.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.mirora.app.AppState;
import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.cache.ActionLog;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.app.AppState;
import com.mirora.model.BaseResponse;
import com.mirora.model.PushMessage;
import com.mirora.model.PushRequest;
import com.mirora.model.PushResponse;
import com.mirora.model.UrlTKDrawable;

import java.util.Iterator;
import java.util.List;

final class PushTask implements Runnable {
	final PullService pullService;

	PushTask(PullService service) {
		super();
		this.pullService = service;
	}

	@Override
	public void run() {
		boolean success;
		Prefs.initialize();
		Context context = this.pullService.getApplicationContext();
		CityInfo currentCity = AppState.getDefaultCity(this.pullService.getApplicationContext());
		if ((currentCity == null) || (!currentCity.isAvailable())) {
			this.pullService.actionLog.logFields("FFBC", PullService.statsKey);
			success = false;
			this.pullService.onPushFinished(success);
			return;
		} else {
			PushRequest request = new PushRequest(context);
			Location location = AppState.lastLocation;
			if (location != null) {
				// The fix is transformed through GeoUtil before the city lookup, and the
				// transformed coordinates are the ones sent.
				Position position = GeoUtil.getInstance()
						.transform(new Position(location.getLatitude(), location.getLongitude()));
				CityInfo locationCity = GeoUtil.getCityInfo(GeoUtil.getCityId(position));
				// Location parameters are added only when the fix falls in an available city;
				// otherwise the request carries just the city and the stored ids.
				if (locationCity.isAvailable()) {
					request.addParameter("lc", String.valueOf(locationCity.getId()));
					request.addParameter("lx", String.valueOf(position.getLongitude()));
					request.addParameter("ly", String.valueOf(position.getLatitude()));
					request.addParameter("lt", String.valueOf(position.getProviderType()));
				}
			}
			PushRecordList storedRecords = new PushRecordList(
					this.pullService,
					Prefs.getString(context, "prefs_push_record_message_id_list", ""));
			// An empty stored preference adds no msgIds parameter.
			if (!storedRecords.isEmpty()) {
				request.addParameter("msgIds", storedRecords.joinIds());
			}
			request.setCityId(currentCity.getId());
			request.execute();
			BaseResponse response = request.getResponse();
			// A missing response, a non-200 code or a different response type counts as failure,
			// and the stored records are left unchanged.
			if ((response == null) || (response.getResponseCode() != 200)
					|| (!(response instanceof PushResponse))) {
				success = false;
			} else {
				PushResponse pushResponse = (PushResponse) response;
				List<PushMessage> messages = pushResponse.getMessages();
				if ((messages != null) && (messages.size() > 0)) {
					// The saved upper limit also caps how many future records encodeLimited writes
					// back below.
					long upperLimit = pushResponse.getUpperLimit();
					Prefs.putString(context, "prefs_push_record_message_upper_limit",
							String.valueOf(upperLimit));
					// Records from this response come first, followed by the stored ones, so under
					// the limit the new records are written before older ones.
					PushRecordList records = new PushRecordList(
							this.pullService, messages);
					records.merge(new PushRecordList(this.pullService,
							Prefs.getString(context, "prefs_push_record_message_id_list", "")));
					Iterator<PushMessage> iterator = messages.iterator();
					while (true) {
						if (!iterator.hasNext()) {
							break;
						}
						PushMessage message = iterator.next();
						UrlTKDrawable image = message.getImage();
						if (image != null) {
							// load the image ahead so it is ready for the notification
							image.getDrawable().loadDrawable(context, null, "SUPER_VIEW_TOKEN");
							// Each message with an image delays the job by 30 seconds; for
							// example, three such messages add 90 seconds before the records are
							// stored.
							try {
								Thread.sleep(30000);
							} catch (InterruptedException e) {
							}
						}

						PendingIntent pendingIntent = null;
						if (message != null) {
							List<String> items = message.getItems();
							Intent intent = null;
							// Types 1, 3, 4 and 5 open the launcher with the message attached. For
							// type 2, a second item of "1" opens the launcher and "2" views the
							// first item as a URI. Any other value, fewer than two items or an
							// unlisted type yields no intent and therefore no notification.
							switch (message.getType()) {
							case 1:
							case 3:
							case 4:
							case 5: {
								intent = new Intent(context, LauncherActivity.class)
										.setFlags(67108864).putExtra(
												"extra_pull_message", message);
								break;
							}
							case 2: {
								if (items.size() <= 1) {
									break;
								}

								String target = items.get(1);
								if ("1".equals(target)) {
									intent = new Intent(context,
											LauncherActivity.class)
											.setFlags(67108864).putExtra(
													"extra_pull_message",
													message);
								} else {
									if (!"2".equals(target)) {
										break;
									}

									Uri uri = Uri.parse(items.get(0));
									intent = new Intent(
											"android.intent.action.VIEW");
									intent.setData(uri);
								}
								break;
							}
							}

							if (intent != null) {
								// Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier
								// pending intent has its extras replaced by this intent's.
								pendingIntent = PendingIntent.getActivity(context, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
							}
						}

						if (pendingIntent != null) {
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService("notification");
							Notification notification = new Notification();
							Resources resources = context.getResources();
							RemoteViews views = new RemoteViews(
									context.getPackageName(),R.layout.notification);
							// A valid-time value of 1 switches the layout to the red background
							// and red text colours.
							if (1 == message.getValidTime()) {
								views.setInt(R.id.background,
										"setBackgroundResource",
										2131165231);
								views.setInt(R.id.title, "setTextColor",
										resources.getColor(R.color.msg_title_red));
								views.setInt(R.id.content_sub, "setTextColor",
										resources.getColor(R.color.msg_content_red));
								views.setInt(R.id.content_sub2, "setTextColor",
										resources.getColor(R.color.msg_content_red));
							}

							String title = message.getLink();
							views.setTextViewText(R.id.title, title);
							String extra = message.getExtra();
							// The regex matches a literal backslash followed by n, so "a\nb"
							// written with those two characters splits into two lines; a single
							// line gets larger text and the second row is hidden.
							String[] lines = extra.split("\\\\n");
							views.setTextViewText(R.id.content_sub, lines[0]);
							if (lines.length >= 2) {
								views.setInt(R.id.content_sub2, "setVisibility",
										View.VISIBLE);
								views.setTextViewText(R.id.content_sub2, lines[1]);
							} else {
								views.setFloat(R.id.title, "setTextSize", 18.0f);
								views.setFloat(R.id.content_sub, "setTextSize", 14.0f);
								views.setInt(R.id.content_sub2, "setVisibility",
										View.GONE);
							}

							image = message.getImage();
							if (image != null) {
								// Only a bitmap drawable can go into the remote view; other
								// results leave the icon view as laid out.
								Drawable drawable = image.getDrawable().loadDrawable(context, null, "SUPER_VIEW_TOKEN");
								if ((drawable != null)
										&& ((drawable instanceof BitmapDrawable))) {
									views.setImageViewBitmap(R.id.icon,
											((BitmapDrawable) drawable).getBitmap());
								}
							}

							notification.contentView = views;
							notification.contentIntent = pendingIntent;
							// A deadline value of 1 adds the default sound.
							if (1 == message.getDeadline()) {
								notification.defaults |= Notification.DEFAULT_SOUND;
							}

							notification.icon = R.drawable.ic_stat_notify;
							notification.tickerText = title;
							if (Build.VERSION.SDK_INT < 8) {
								notification.setLatestEventInfo(context, title, lines[0],
										pendingIntent);
							}

							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							ActionLog.getInstance(context)
									.logFields("FFBA", message.getType());
							// The fixed notification id means each message's notification replaces
							// the previous one, so only the last one built stays visible.
							notificationManager.notify(2130903199, notification);
						}
					}

					// This runs only when the response had messages; records whose times have
					// passed are dropped in the encoding.
					Prefs.putString(context, "prefs_push_record_message_id_list",
							records.encodeLimited(upperLimit));
				}

				// Success is reported for any 200 PushResponse, even one with no messages.
				success = true;
			}

			this.pullService.onPushFinished(success);
			return;
		}
	}

}
