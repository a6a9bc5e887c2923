#!/usr/bin/env python3
import subprocess,sys,os
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
comps=subprocess.run(['python3',os.path.dirname(os.path.abspath(__file__))+'/components.py',ROOT+'/target/classes'],capture_output=True,text=True,env=dict(os.environ)).stdout.split('\n')
os.environ['X']='1'
acts=[];svcs=[];recs=[];provs=[]
for l in comps:
    if not l.strip(): continue
    k,c=l.split()
    {'activity':acts,'service':svcs,'receiver':recs,'provider':provs}[k].append(c)
APP='com.pelsano.ranyoumotorcycle.app.MotorcycleApp'
SPLASH='com.pelsano.ranyoumotorcycle.ui.start.SplashActivity'
have_app=os.path.exists(ROOT+'/target/classes/'+APP.replace('.','/')+'.class')
FILTERS={
 SPLASH:'''            <intent-filter>
                <action android:name="android.intent.action.MAIN" />
                <category android:name="android.intent.category.LAUNCHER" />
            </intent-filter>
            <intent-filter>
                <action android:name="android.intent.action.VIEW" />
                <category android:name="android.intent.category.DEFAULT" />
                <category android:name="android.intent.category.BROWSABLE" />
                <data android:scheme="qjmotor" />
                <data android:scheme="exampleapp" />
                <data android:host="motorcycle" android:path="/splash" />
            </intent-filter>''',
 'net.fennora.sytaren.EcActivity':'''            <intent-filter>
                <action android:name="net.fennora.sytaren.action.home" />
                <action android:name="android.intent.action.EC_PAGE" />
                <category android:name="android.intent.category.DEFAULT" />
            </intent-filter>''',
 'net.fennora.sytaren.common.bluetoothpair.AutoLaunchReceiver':'''            <intent-filter>
                <action android:name="android.bluetooth.device.action.ACL_CONNECTED" />
                <action android:name="android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED" />
            </intent-filter>''',
}
# the screens whose Scheme_Url the app starts (push messages, WebUtils.schemeSkip, VideoFullActivity.start), under qjmotor,
# the scheme of their callers and of the server's links (exampleapp, as CarMainFragment and GaoDeRedirectUrlUtils write
# it, reaches only the splash)
for c,path in [('com.pelsano.ranyoumotorcycle.ui.my.MsgInteractActivity','/msgInteract'),
               ('com.pelsano.ranyoumotorcycle.ui.my.MsgFansActivity','/msgFans'),
               ('com.pelsano.ranyoumotorcycle.ui.login.LoginActivity','/login'),
               ('com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity','/playVideo'),
               ('com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity','/comWebview'),
               ('com.pelsano.ranyoumotorcycle.ui.common.DialogWebActivity','/comDialogWebview'),
               ('com.pelsano.ranyoumotorcycle.ui.common.DealerWebActivity','/dealerWebview'),
               ('com.pelsano.ranyoumotorcycle.ui.market.ConfirmOrderActivity','/createOrder')]+[
        # the screens that read their link (carId, orderId, msgId, entryId...), opened by the vehicle tab's control
        # grid (CarMainFragment.highControlClick) and the web pages' navigate(), both with links from the server: their
        # paths are this build's choice, the class name less "Activity"
        ('com.pelsano.ranyoumotorcycle.ui.'+c, '/'+c.split('.')[-1][0].lower()+c.split('.')[-1][1:-len('Activity')])
        for c in ['car.ActiveCardHistoryActivity','car.AddCardKeyActivity','car.CarInternetActivity','car.CarMapActivity',
                  'car.CardKeyListActivity','car.ChooseDealerActivity','car.DefendBlueActivity','car.DrivingRecordsActivity',
                  'car.ElectronicFenceActivity','car.FamilySharingActivity','car.IShowActivity','car.LightSetActivity',
                  'car.MaintenanceCreateActivity','car.MobileKeyActivity','car.MobilePanelActivity','car.MotorHealthActivity',
                  'car.MotorSetActivity','car.NearbyBlueActivity','car.NfcKeyActivity','car.OtaActivity',
                  'car.RoadsideServiceActivity','car.ShakeMapActivity','car.SoundManageActivity',
                  'dealer.DealerMarketMainActivity','dealer.MaterialPageActivity',
                  'market.GoodsCommentListActivity','market.GoodsDetailActivity','market.OrderPayActivity',
                  'market.ShoppingCartActivity','market.motor.MotorBookActivity','market.motor.MotorBookSkuActivity',
                  'market.motor.MotorChooseSkuActivity','market.motor.MotorDescActivity','market.motor.MotorEarnestActivity',
                  'market.motor.MotorIntroduceActivity','market.motor.MotorReChangeActivity','market.motor.MotorSalesActivity',
                  'my.EventPhotoActivity','my.MyDynamicActivity','my.SuggestActivity',
                  'community.ChooseTopicActivity','community.DynamicDetailActivity','community.InformationNavigationActivity',
                  'community.NearbyPersonActivity','community.PersonalHomeActivity','community.PublishDynamicActivity',
                  'community.TopicDetailActivity','community.circle.CircleDetailActivity','community.club.ClubDetailActivity']]:
    FILTERS[c]=f'''            <intent-filter>
                <action android:name="android.intent.action.VIEW" />
                <category android:name="android.intent.category.DEFAULT" />
                <data android:scheme="qjmotor" />
                <data android:host="motorcycle" android:path="{path}" />
            </intent-filter>'''
PERMS=['INTERNET','ACCESS_NETWORK_STATE','ACCESS_WIFI_STATE','CHANGE_WIFI_STATE','CHANGE_NETWORK_STATE','ACCESS_FINE_LOCATION','ACCESS_COARSE_LOCATION','BLUETOOTH','BLUETOOTH_ADMIN','BLUETOOTH_SCAN','BLUETOOTH_CONNECT','CAMERA','RECORD_AUDIO','READ_EXTERNAL_STORAGE','WRITE_EXTERNAL_STORAGE','READ_MEDIA_IMAGES','READ_MEDIA_VIDEO','VIBRATE','FOREGROUND_SERVICE','POST_NOTIFICATIONS','READ_PHONE_STATE','NFC','WAKE_LOCK','REQUEST_INSTALL_PACKAGES']
L=['<?xml version="1.0" encoding="utf-8"?>',
'<!-- Activities, services, receivers and providers: each one of the build. -->',
'<manifest xmlns:android="http://schemas.android.com/apk/res/android"',
'    package="com.pelsano.ranyoumotorcycle">',
'    <uses-sdk android:minSdkVersion="24" android:targetSdkVersion="34" />']
L+=[f'    <uses-permission android:name="android.permission.{p}" />' for p in PERMS]
L.append('    <queries>\n        <package android:name="com.tencent.mm" />\n    </queries>')
L.append('    <application'+(f'\n        android:name="{APP}"' if have_app else '')+'\n        android:label="@string/app_name"\n        android:theme="@style/AppTheme"\n        android:usesCleartextTraffic="true">')
def comp(tag,c,extra=''):
    f=FILTERS.get(c)
    exp=' android:exported="true"' if f else ' android:exported="false"'
    if f: return f'        <{tag} android:name="{c}"{exp}{extra}>\n{f}\n        </{tag}>'
    return f'        <{tag} android:name="{c}"{exp}{extra} />'
for c in sorted(acts): L.append(comp('activity',c))
for c in sorted(svcs): L.append(comp('service',c))
for c in sorted(recs): L.append(comp('receiver',c))
# the home-screen widget (its AppWidgetProvider base is Android's, so components.py does not list it)
WIDGET='com.pelsano.ranyoumotorcycle.widget.MotorWidget'
if os.path.exists(ROOT+'/target/classes/'+WIDGET.replace('.','/')+'.class'):
    L.append(f'''        <receiver android:name="{WIDGET}" android:exported="false">
            <intent-filter>
                <action android:name="android.appwidget.action.APPWIDGET_UPDATE" />
            </intent-filter>
            <meta-data android:name="android.appwidget.provider" android:resource="@xml/motor_widget_info" />
        </receiver>''')
prov_done=False
for c in sorted(provs):
    if c.endswith('MyFileProvider'):
        L.append(f'''        <provider android:name="{c}" android:authorities="com.pelsano.ranyoumotorcycle.fileProvider" android:exported="false" android:grantUriPermissions="true">
            <meta-data android:name="android.support.FILE_PROVIDER_PATHS" android:resource="@xml/recorder_sdk_file_paths" />
        </provider>''')
L.append('''        <provider android:name="androidx.core.content.FileProvider" android:authorities="com.pelsano.ranyoumotorcycle.fileprovider" android:exported="false" android:grantUriPermissions="true">
            <meta-data android:name="android.support.FILE_PROVIDER_PATHS" android:resource="@xml/recorder_sdk_file_paths" />
        </provider>''')
L.append('    </application>\n</manifest>\n')
open(ROOT+'/src/main/AndroidManifest.xml','w').write('\n'.join(L))
print(len(acts),len(svcs),len(recs),len(provs),'app' if have_app else 'no app')
