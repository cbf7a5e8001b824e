/*
 * Runs a sticky, bound Android service that keeps a SIP profile open with the platform SIP stack,
 * places outgoing audio calls and takes incoming ones. onCreate registers a receiver for the app's
 * incoming-call action and builds the profile from default shared preferences. The same action is
 * wrapped in the PendingIntent given to SipManager.open. Clients bind through
 * SipServiceLocalBinder and pass a MainActivity to setMainActivity; call listeners push status
 * text and per-second duration counts into that activity's dialogs, checking each time that it is
 * still there. When a call ends or reports an error, the audio mode is reset through
 * setNormalSpeaker.
 */
package de.gardanix.clientv1;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.sip.SipAudioCall;
import android.net.sip.SipErrorCode;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.net.sip.SipRegistrationListener;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class SipService extends Service {
	
	/**
	 * Set when an incoming call arrives with no usable activity. setMainActivity consumes it and
	 * clears it together with incomingCallDisplayName. Being static, both survive the activity
	 * being finished and relaunched.
	 */
	private static boolean incomingCallStart = false;
	private static String incomingCallDisplayName;
	private final IBinder mBinder = new SipServiceLocalBinder();
	public static boolean isRunning = false;
	/**
	 * Static, assigned by setMainActivity and cleared in onUnbind, so every listener checks it for
	 * null before touching a dialog.
	 */
	public static MainActivity mainActivity;
	/**
	 * One player shared by the ringback, busy and incoming ringtones; stopPlayer stops whichever
	 * tone it currently holds.
	 */
	private MediaPlayer mMediaPlayer;
	public IncomingCallReceiver callReceiver;
	public SipManager sipManager = null;
	public SipProfile sipProfile = null;
	public SipAudioCall outgoingCall = null;
	public SipAudioCall incomingCall = null;
	public String sipAddress = null;
	/**
	 * Reset to 0 each time the profile is rebuilt and incremented in onRegistrationDone, so it
	 * counts successful registrations for the current profile.
	 */
	public int numberOfRegistrations = 0;
	/**
	 * Drive the once-a-second duration text. They are cancelled when a call ends or errors, or by
	 * their own task once the dialog is gone.
	 */
	public Timer incomingCallTimer;
	public Timer outgoingCallTimer;

	/**
	 * Attaches the bound activity and replays any incoming call that arrived while none was
	 * attached. The pending flag is cleared at once, so the call is shown only once.
	 */
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		MyLog.d("SipClient", "Set mian activity:");
		// A pending call is shown even when its caller has no display name.
		if(incomingCallStart) {
			MyLog.d("SipClient", "Set mian activity 2:");
			mainActivity.incomingCallStart(incomingCallDisplayName);
			incomingCallStart = false;
			incomingCallDisplayName = null;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MyLog.d("SipClient", "onUnbind SipService a");
		mainActivity = null;
		MyLog.d("SipClient", "onUnbind SipService b");
		super.onUnbind(intent);
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.d("SipClient", "getSipService first start");
		isRunning = true;
		//Incoming call receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.gardanix.INCOMING_CALL");
		callReceiver = new IncomingCallReceiver(this);
		registerReceiver(callReceiver, filter);
		initializeSipManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		newSettings();
		 return START_STICKY;
	}
	
	/**
	 * Acts only while sipProfile is null, that is, before any profile was built or after an open
	 * attempt failed.
	 */
	public void newSettings() {
		if(sipProfile==null) {
			initializeSipManager();
		}
	}	

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		// Called when a client is binding to the service with bindService() after onUnbind() has already been called.
		super.onRebind(intent);
		MyLog.d("SipClient", "onRebind");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d("SipClient", "SipService onDestroy 1");
		if(outgoingCallTimer!=null) {
			outgoingCallTimer.cancel();
		}
		endAllCalls();
		closeSipLocalProfile();
		if(callReceiver!=null) {
			unregisterReceiver(callReceiver);
		}
	}
	
	/**
	 * Returns the service object itself, so a client in the same process can call its public
	 * methods directly.
	 */
	public class SipServiceLocalBinder extends Binder {
		SipService getService() {
			MyLog.d("SipClient", "getSipService");
			return SipService.this;
		}
	}
	
	/**
	 * Each call is ended in its own try block, so a failure on the outgoing call still lets the
	 * incoming one end. The one-second sleep between endCall and close blocks the calling thread,
	 * up to two seconds in total.
	 */
	public void endAllCalls() {
		try {
			if (outgoingCall != null) {
				MyLog.d("SipClient", "endAllCalls outgoingCall not null:");
				outgoingCall.endCall();
				SystemClock.sleep(1000);
				outgoingCall.close();
			}
		} catch (Exception e) {
			MyLog.d("SipClient", "endAllCalls:" + e);
		}
		try {
			if (incomingCall != null) {
				MyLog.d("SipClient", "endAllCalls incomingCall not null:");
				incomingCall.endCall();
				SystemClock.sleep(1000);
				MyLog.d("SipClient", "endAllCalls incomingCall after endCall");
				incomingCall.close();
			}
		} catch (Exception e) {
			MyLog.d("SipClient", "endAllCalls:" + e);
		}
		setNormalSpeaker();
	}
	
	/**
	 * The manager is created only once. SipManager.newInstance returns null on devices without SIP
	 * API support, which initializeSipLocalProfile logs as no VOIP.
	 */
	public void initializeSipManager() {
		if(sipManager==null) {
			sipManager = SipManager.newInstance(this);
		}
		initializeSipLocalProfile();
	}

	/**
	 * Reads sip_username, sip_domain and sip_password, and stops with no new profile if any is
	 * empty. The domain has a default, so on a fresh install only username and password must be
	 * set.
	 */
	public void initializeSipLocalProfile() {
		numberOfRegistrations = 0;
		if (sipManager == null) {
			MyLog.d("SipClient", "no VOIP");
		} else {
			// An already open profile is unregistered and closed before the new one is built.
			if (sipProfile != null) {
				closeSipLocalProfile();
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String username = prefs.getString("sip_username", "");
			String domain = prefs.getString("sip_domain", "sip.provider.example");
			String password = prefs.getString("sip_password", "");
			if (username.length() == 0 || domain.length() == 0 || password.length() == 0) {
				MyLog.d("SipClient", "empty sip data");
				return;
			}
			try {
				// The builder throws ParseException for an unusable username or domain, which the
				// first catch handles.
				SipProfile.Builder builder = new SipProfile.Builder(username, domain);
				builder.setPassword(password);
				sipProfile = builder.build();
				// Broadcast sent by the SIP stack when a call comes in
				Intent i = new Intent();
				i.setAction("android.gardanix.INCOMING_CALL");
				// The SIP stack fills the call's data into this broadcast (FILL_IN_DATA), and
				// incomingCall later hands that intent to takeAudioCall.
				PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, Intent.FILL_IN_DATA);
				sipManager.open(sipProfile, pi, null);
				// The listener is attached by URI after open, and it only logs and counts
				// registrations.
				sipManager.setRegistrationListener(sipProfile.getUriString(), new SipRegistrationListener() {
					public void onRegistering(String localProfileUri) {
						MyLog.d("SipClient", "-re-Registering with SIP Server...");
					}
					public void onRegistrationDone(String localProfileUri, long expiryTime) {
						MyLog.d("SipClient", "-re-Ready registration: "+ expiryTime);
						numberOfRegistrations++;
					}
					public void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage) {
						MyLog.d("SipClient", "-re-Registration failed.  Please check settings."+ errorMessage+","+errorCode);
					}
				});
			} catch (ParseException pe) {
				MyLog.d("SipClient", "Connection Error.");
				sipProfile = null;
			} catch (SipException se) {
				MyLog.d("SipClient", "Sip exception Connection error.");
				// A profile that did not open is dropped, so newSettings builds it again.
				sipProfile = null;
			}
		}
	}

	public void closeSipLocalProfile() {
		MyLog.d("SipClient", "SipService closeSipLocalProfile");
		if (sipManager != null) {
			try {
				if (sipProfile != null) {
					sipManager.unregister(sipProfile, null);
					MyLog.d("SipClient", "SipService closeSipLocalProfile after unregister");
					SystemClock.sleep(1000);
					sipManager.close(sipProfile.getUriString());
				}
			} catch (Exception ee) {
				MyLog.d("SipClient", "onDestroy:Failed to close local profile.:" + ee);
			}
		}
	}

	public void stopPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * mainActivity must be set, because its preferences are read before the try block. With
	 * front_speaker at yes, the in-call mode is set before dialing as well as when the call is
	 * established.
	 */
	public void initiateCall(String sipAddress) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
		final String frontSpeaker = prefs.getString("front_speaker", "yes");
		if (frontSpeaker.equals("yes")) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		try {
			// This check only logs; the call is placed whether or not the profile is registered.
			if (sipManager.isRegistered(sipProfile.getUriString())) {
				MyLog.d("SipClient", "Registered so we can call");
			}
				SipAudioCall.Listener listener = new SipAudioCall.Listener() {

					@Override
					public void onCallEstablished(SipAudioCall call) {
						// Stops the ringback, starts audio and unmutes. With front_speaker at yes,
						// it uses the earpiece in MODE_IN_CALL; otherwise it switches to
						// MODE_IN_COMMUNICATION and leaves speaker mode as it was.
						SipService.this.stopPlayer();
						call.startAudio();
						if (call.isMuted()) {
							call.toggleMute();
						}
						if (frontSpeaker.equals("yes")) {
							MyLog.d("SipClient", "front speaker yes");
							call.setSpeakerMode(false);
							AudioManager audioManager = (AudioManager) SipService.this.getSystemService(Context.AUDIO_SERVICE);
							audioManager.setMode(AudioManager.MODE_IN_CALL);
						} else {
							MyLog.d("SipClient", "front speaker no");
							AudioManager audioManager = (AudioManager) SipService.this.getSystemService(Context.AUDIO_SERVICE);
							audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						}
						MyLog.d("SipClient","Start call:" + call);
						if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
							mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(getResources().getString(R.string.sip_call_duration));
						}
						// The task first runs at once and then every second. The dialog shows the
						// duration text, then the same text with 0s, 1s, 2s and so on.
						outgoingCallTimer = new Timer();
						class UpdateCallDurationTask extends TimerTask {
							int callDuration = 0;

							@Override
							public void run() {
								if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
									mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(getResources().getString(R.string.sip_call_duration)+" "+callDuration+"s");
									callDuration++;
								} else {
									outgoingCallTimer.cancel();
								}
							}
						};
						outgoingCallTimer.scheduleAtFixedRate(new UpdateCallDurationTask(), 0, 1000);
					}

					@Override
					public void onCallEnded(SipAudioCall call) {
						MyLog.d("SipClient","Ready. Call ended.");
						// The activity may have unbound while the call went on.
						if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
							mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(getResources().getString(R.string.sip_call_ended));
						}
						if(outgoingCallTimer!=null) {
							outgoingCallTimer.cancel();
						}
						// Clearing the reference keeps endAllCalls from ending this call a second
						// time.
						outgoingCall = null;
						SipService.this.stopPlayer();
						SipService.this.setNormalSpeaker();
					}

					@Override
					public void onCallBusy(SipAudioCall call) {
						super.onCallBusy(call);
						MyLog.d("SipClient", "Call busy.");
						if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
							mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(getResources().getString(R.string.sip_call_busy));
						}
						// The call is closed and its reference dropped before the busy tone
						// starts.
						if (outgoingCall != null) {
							outgoingCall.close();
							outgoingCall = null;
						}
						SipService.this.stopPlayer();
						// The busy tone loops until stopPlayer runs, for example when the next
						// call's ringback starts or the next call is established.
						mMediaPlayer = MediaPlayer.create(SipService.this, R.raw.busy);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.start();
					}

					@Override
					public void onCallHeld(SipAudioCall call) {
						super.onCallHeld(call);
						MyLog.d("SipClient", "Call onCallHeld.");
					}

					@Override
					public void onCalling(SipAudioCall call) {
						super.onCalling(call);
						MyLog.d("SipClient", "Call onCalling.");
					}

					@Override
					public void onChanged(SipAudioCall call) {
						super.onChanged(call);
						MyLog.d("SipClient", "Call onChanged.");
					}

					@Override
					public void onError(SipAudioCall call, int errorCode, String errorMessage) {
						super.onError(call, errorCode, errorMessage);
						MyLog.d("SipClient", "Call onError."+ errorMessage+","+errorCode);
						// For a server error the busy text shows and the busy tone plays once
						// without looping. Any other code shows the stack's own message.
						if(errorCode==SipErrorCode.SERVER_ERROR) {
							SipService.this.stopPlayer();
							if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
								mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(getResources().getString(R.string.sip_call_busy));
							}
							mMediaPlayer = MediaPlayer.create(SipService.this, R.raw.busy);
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mMediaPlayer.setLooping(false);
							mMediaPlayer.start();
						} else if(mainActivity!=null && mainActivity.dialogOutgoingCall!=null) {
							mainActivity.dialogOutgoingCall.outgoingCallupdateStatus(errorMessage);
						}
						// The failed call is closed and its reference dropped in both error
						// branches.
						if(outgoingCall!=null){
							outgoingCall.close();
							outgoingCall = null;
						}
						SipService.this.setNormalSpeaker();
					}

					@Override
					public void onReadyToCall(SipAudioCall call) {
						super.onReadyToCall(call);
						MyLog.d("SipClient", "Call onReadyToCall.");
					}

					@Override
					public void onRinging(SipAudioCall call,SipProfile caller) {
						super.onRinging(call, caller);
						MyLog.d("SipClient", "Call onRinging.");
					}

					@Override
					public void onRingingBack(SipAudioCall call) {
						super.onRingingBack(call);
						MyLog.d("SipClient", "Call onRingingBack.");
						SipService.this.stopPlayer();
						// The ringback tone loops until the call is established or a busy or
						// server error replaces it.
						mMediaPlayer = MediaPlayer.create(SipService.this, R.raw.ring);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.start();
					}
				};

				// The last argument is a 30-second timeout. The returned call is kept so
				// endAllCalls and the busy and error handlers can close it.
				outgoingCall = sipManager.makeAudioCall(sipProfile.getUriString(), sipAddress, listener, 30);

		} catch (Exception e) {
			// Any exception lands here, including a null sipManager or sipProfile. The profile is
			// closed and rebuilt, any half-made call is closed, and the audio mode is reset.
			MyLog.d("SipClient", "Error when trying to close manager.:" + e);
			if (sipProfile != null) {
				try {
					sipManager.close(sipProfile.getUriString());
				} catch (Exception ee) {
					Log.i("InitiateCall","Error when trying to close manager.", ee);
					ee.printStackTrace();
				}
				// The closed profile is opened again, so calls still come in and are registered.
				sipProfile = null;
				initializeSipLocalProfile();
			}
			if (outgoingCall != null) {
				outgoingCall.close();
			}
			setNormalSpeaker();
		}
	}

	/**
	 * Returns false when there is no incoming call or answering throws SipException. With
	 * front_speaker at yes, it uses the earpiece in MODE_IN_CALL; otherwise it switches to
	 * MODE_IN_COMMUNICATION and turns the speakerphone on. mainActivity must be set for the
	 * preference read.
	 */
	public boolean answerIncomingCall() {
		boolean error = false;
		try {
			if(incomingCall!=null) {
				incomingCall.answerCall(30);
				incomingCall.startAudio();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
				String frontSpeaker = prefs.getString("front_speaker", "yes");
				if (frontSpeaker.equals("yes")) {
					incomingCall.setSpeakerMode(false);
					AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				} else {
					AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					incomingCall.setSpeakerMode(true);
				}
				if(incomingCall.isMuted()) {
					incomingCall.toggleMute();
				}
			} else {
				error = true;
			}
		} catch (SipException e) {
			e.printStackTrace();
			error = true;
			setNormalSpeaker();
		}
		if(!error) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Falls back to the default notification sound when no ringtone is set. The tone plays only if
	 * the ring volume is above zero. Any failure while setting up the player is ignored, so the
	 * call is still taken.
	 */
	public void incomingCall(Intent intent) {
		MyLog.d("SipClient", "Incoming call in main activity b");
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (notification == null) {
				notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, notification);
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (Exception e) {

		}
		SipAudioCall.Listener listener = new SipAudioCall.Listener() {
			@Override
			public void onRinging(SipAudioCall call, SipProfile caller) {
				try {
					// The call is answered with a 30-second timeout as soon as the stack reports
					// it ringing.
					call.answerCall(30);
					MyLog.d("SipClient", "Incoming call ringing:");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCallEnded(SipAudioCall call) {
				super.onCallEnded(call);
				MyLog.d("SipClient", "Incoming call ended:");

				if(mainActivity!=null && mainActivity.incomingCallDialog!=null) {
					mainActivity.incomingCallDialog.incomingCallupdateStatus(getResources().getString(R.string.sip_call_ended));
				}
				if(incomingCallTimer!=null) {
					incomingCallTimer.cancel();
				}
				incomingCall = null;
				SipService.this.stopPlayer();
				setNormalSpeaker();
				if(mainActivity!=null && mainActivity.incomingCallDialog!=null) {
					mainActivity.incomingCallDialog.hideAnswerButton();
				}
			}

			@Override
			public void onError(SipAudioCall call, int errorCode,String errorMessage) {
				super.onError(call, errorCode, errorMessage);
				MyLog.d("SipClient", "Incoming call error:" + errorMessage);
				if(incomingCallTimer!=null) {
					incomingCallTimer.cancel();
				}
				incomingCall = null;
				SipService.this.stopPlayer();
				setNormalSpeaker();
				if(mainActivity!=null && mainActivity.incomingCallDialog!=null) {
					mainActivity.incomingCallDialog.hideAnswerButton();
				}
			}

			@Override
			public void onCallEstablished(SipAudioCall call) {
				super.onCallEstablished(call);
				MyLog.d("SipClient", "Incoming call established:");
				SipService.this.stopPlayer();
				if(mainActivity!=null && mainActivity.incomingCallDialog!=null) {
					mainActivity.incomingCallDialog.incomingCallupdateStatus(getResources().getString(R.string.sip_call_duration));
				}
				// Counts seconds in the same way as the outgoing duration timer, but in the
				// incoming-call dialog.
				incomingCallTimer = new Timer();
				class UpdateCallDurationTask extends TimerTask {
					int callDuration = 0;

					@Override
					public void run() {
						// Like the outgoing timer, it cancels itself once the activity or dialog is gone.
						if(mainActivity!=null && mainActivity.incomingCallDialog!=null) {
							mainActivity.incomingCallDialog.incomingCallupdateStatus(getResources().getString(R.string.sip_call_duration)+" "+callDuration+"s");
							callDuration++;
						} else {
							incomingCallTimer.cancel();
						}
					}
				};
				incomingCallTimer.scheduleAtFixedRate(new UpdateCallDurationTask(), 0, 1000);
			}
		};

		try {
			// Takes over the call described by the broadcast intent. On failure, the ringtone
			// stops, the audio mode resets and nothing is shown.
			incomingCall = sipManager.takeAudioCall(intent, listener);
			MyLog.d("SipClient", "Incoming call peer profile:" +incomingCall.getPeerProfile().getDisplayName());
		} catch (SipException e) {
			incomingCall = null;
			e.printStackTrace();
			setNormalSpeaker();
			stopPlayer();
			return;
		}

		// An attached activity that is running, or whose sipIncomingEnabled is false, is told
		// directly. Otherwise any attached activity is marked as restarting and finished. A new
		// MainActivity is started with FLAG_ACTIVITY_NEW_TASK, which a start from a service
		// context needs. The caller name is stored for setMainActivity.
		if(mainActivity!=null && (mainActivity.isRunning || !mainActivity.sipIncomingEnabled)) {
			mainActivity.onRestart();
			MyLog.d("SipClient", "Incoming call in main activity c");
			mainActivity.incomingCallStart(incomingCall.getPeerProfile().getDisplayName());
		} else {
			if(mainActivity!=null) {
				mainActivity.isRestarting = true;
				mainActivity.finish();
			}
			MyLog.d("SipClient", "Incoming call in main activity null");
			Intent dialogIntent = new Intent(this, MainActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialogIntent);
			incomingCallStart = true;
			incomingCallDisplayName = incomingCall.getPeerProfile().getDisplayName();
		}
	}

	/**
	 * Returns the shared audio mode to MODE_NORMAL. Call end, error and failure paths use it to
	 * undo the in-call or communication mode.
	 */
	public void setNormalSpeaker() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
}
