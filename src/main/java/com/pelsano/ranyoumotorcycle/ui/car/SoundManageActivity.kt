/*
 * Shows a vehicle's sound effects, applies them to the bike over Bluetooth and adds new custom
 * sounds. The motor id read in dynamicUI drives loadData; getMotorInfo then stores the BLE name
 * and preset key and requests the effect list, which getSoundEffectResult splits into the system
 * list, the volume bar and the custom list. A new sound comes from a file, a video or the
 * microphone, is cut to four seconds if longer, named, uploaded and saved through the view model.
 * Applying a custom sound downloads it, converts it to SBC when the device reports type 3, sends
 * it, then writes the Bluetooth parameter. One MediaPlayer plays previews, and
 * mCurPlaySoundPosition ties playback to a list row.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.UriUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CustomSoundAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.SystemSoundAdapter
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.beans.car.CustomSounds
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.SoundManageEnum
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail
import com.pelsano.ranyoumotorcycle.beans.car.SoundsManage
import com.pelsano.ranyoumotorcycle.beans.car.SystemSounds
import com.pelsano.ranyoumotorcycle.contracview.car.ISoundManageView
import com.pelsano.ranyoumotorcycle.databinding.ActivitySoundManageBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.ConversionCallback
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.WavToSbcConverter
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.SoundManageVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration
import java.io.File
import linc.com.amplituda.Amplituda
import linc.com.amplituda.AmplitudaResult
import linc.com.amplituda.callback.AmplitudaSuccessListener

/**
 * Implements ISoundManageView, so the override methods below are the result callbacks that
 * SoundManageVM invokes after its requests.
 */
class SoundManageActivity :
    BaseActivity<ActivitySoundManageBinding, SoundManageVM>(),ISoundManageView {

    /**
     * Stays empty until getMotorInfo runs and is only passed to the connect dialog, together with
     * mPresetKey.
     */
    private var mBleName = ""
    private var mPresetKey = ""
    /**
     * Stays empty when neither the data URI nor the extra supplies carId, and loadData then
     * requests nothing.
     */
    private var mMotorId = ""
    private lateinit var mOssUtils: OssUtils
    private lateinit var mSystemSoundAdapter: SystemSoundAdapter
    private lateinit var mCustomSoundAdapter: CustomSoundAdapter
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * Nullable because releaseMediaPlayer drops the player; setupMediaPlayer builds a new one on
     * the next play.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Last URL given to the player, reused to rebuild playback after the media server dies.
     */
    private var mCurPlaySoundUrl =""
    /**
     * Row index of the custom sound marked as playing; -1 means none, and playEnd always resets it
     * to -1.
     */
    private var mCurPlaySoundPosition = -1
    /**
     * Held so onDestroy can dispose a conversion that is still running.
     */
    private var mVideoSubscriber: MyRxFFmpegSubscriber? = null
    /**
     * -1 means not queried yet. queryCustomSoundType fills it from the device. A value of 3 routes
     * custom sounds through SBC conversion before sending, and any other value sends the
     * downloaded file unchanged.
     */
    private var mSupportCustomSoundType = -1

    /**
     * 选择音效文件
     */
    private val chooseFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A cancelled picker or an empty result does nothing.
        if (it.resultCode == RESULT_OK &&it.data!=null){
            val uri = it.data!!.data
            if (uri!=null && checkChooseFile(uri)){
                 // A URI that cannot be turned into a file ends the callback silently.
                 val path = UriUtils.uri2File(uri)?.absolutePath ?: return@registerForActivityResult
                 val amplituda = Amplituda(this)
                 // Amplituda decodes the file to read its length in seconds; the limit is
                 // inclusive, so 4.0 s goes straight to naming while 4.5 s opens the cutter.
                 amplituda.processAudio(path).get(AmplitudaSuccessListener{ result ->
                      val audioDuration = result.getAudioDuration(AmplitudaResult.DurationUnit.SECONDS)
                      if (audioDuration<=4){
                          showSetSoundNameDialog(path)
                      }else{
                          showAudioCutDialog(path)
                      }
                 })
            }
        }
    }

    /**
     * Only handed to the connect dialog; its result is ignored here.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.statusBar)
            // The status bar text is dark unless the stored theme mode is 2.
            statusBarDarkFont(MMKVDataUtils.getThemeMode() != 2)
            autoDarkModeEnable(true)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this@SoundManageActivity)
        // A carId query parameter in the data URI takes priority. The extra is read only when
        // there is no data URI, so a URI without carId leaves the id empty even if the extra
        // exists.
        val uri = intent.data
        if (uri != null) {
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId")!!
            }
        } else if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId")!!
        }
        // The id is given to the view model before loadData and later requests need it.
        mViewModel?.setMotorId(mMotorId)
        mSystemSoundAdapter = SystemSoundAdapter()
        mViewBinding.recyclerSystemSound.apply {
            adapter = mSystemSoundAdapter
            addItemDecoration(ComThinLineDecoration(context))
            layoutManager = LinearLayoutManager(this@SoundManageActivity)
        }
        val isDarkTheme = isDarkTheme()
        mCustomSoundAdapter = CustomSoundAdapter(isDarkTheme)
        mViewBinding.recyclerCustomSound.apply {
            adapter = mCustomSoundAdapter
            addItemDecoration(ComThinLineDecoration(context))
            layoutManager = LinearLayoutManager(this@SoundManageActivity)
        }
        // Starts with zero accumulated scroll, so the title background and status bar begin fully
        // transparent.
        changeTitleView(0)
        // Listeners are attached later by initMediaPlayerListeners in initClick, so this player
        // must exist by then or no listeners are set.
        mMediaPlayer = MediaPlayer()
        // Shared Bluetooth singleton used for every parameter write and query below.
        mBluetoothOperate = BluetoothOperate.mInstance
    }

    override fun loadData() {
        super.loadData()
        // Without an id nothing is requested and both lists stay empty.
        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotor(mMotorId)
        }
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }

        //系统音效点击
        mSystemSoundAdapter.setOnItemClickListener { adapter, view, position ->
            val systemSounds = mSystemSoundAdapter.data[position] as SystemSounds
            // The detail comes back through getSoundEffectDetailResult along with this soundType.
            mViewModel?.getSoundEffectDetail(systemSounds.soundType)
        }

        //自定义音效点击事件（播放、删除）
        mCustomSoundAdapter.addChildClickViewIds(
            R.id.item_custom_sound_play,
            R.id.item_custom_sound_delete
        )
        // Both child ids are registered just above; the play button previews the sound and the
        // delete button asks to remove it.
        mCustomSoundAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_custom_sound_play) {
                playCustomSound(position)
            }
            if (view.id == R.id.item_custom_sound_delete) {
                deleteCustomSound(position)
            }
        }

        // Wires the player created in dynamicUI.
        initMediaPlayerListeners()

        mViewBinding.imageMySoundAdd.clickWithTrigger {
            //上传自定义音效
            if (mCustomSoundAdapter.data.size>= 6){
                ToastUtils.show("超过自定义数量")
                return@clickWithTrigger
            }
            DialogUtils.showBottomChooseSoundDialog(this){ index->
                when(index){
                    //选择音效文件
                    0->{
                       chooseAudioFile()
                    }
                    //选择视频
                    1->{
                        // The video path needs record-audio and storage permission; both branches
                        // open the same single-video picker once permission exists.
                        if (XXPermissionUtils.isRecordAudioAndStorageGranted(this)){
                            //选择视频
                            PictureSelectUtils.chooseVideo(this, 1){videos->
                                chooseVideo(videos)
                            }
                        }else{
                            XXPermissionUtils.getRecordAudioAndStoragePermission(this){allGranted->
                                if (allGranted){
                                    //选择视频
                                    PictureSelectUtils.chooseVideo(this, 1){videos->
                                        chooseVideo(videos)
                                    }
                                }else{
                                    ToastUtils.show("请先允许相关权限后再使用")
                                }
                            }
                        }
                    }
                    //手机麦克风录制
                    2->{
                         // A recording skips the duration check and goes straight to naming.
                         DialogUtils.showRecordingDialog(this){ saveAudioPath->
                             showSetSoundNameDialog(saveAudioPath)
                         }
                    }
                }
            }
        }

        // Only releasing the thumb writes the volume, so one Bluetooth write is made per drag
        // instead of one per progress step.
        mViewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar, progress: Int, fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setVoiceHighBlue()
            }
        })

    }

    //设置自定义音效蓝牙
    private fun setCustomSoundBlue(customSounds: CustomSounds, soundType: Int){
        // The cache path is derived from the sound URL, so the same URL maps to the same local
        // file.
        val cacheSoundSavePath = FileUtils.getSoundCachePath(this, customSounds.soundUrl)
        mOssUtils.downSound(customSounds.soundUrl,cacheSoundSavePath){ result,savePath ->
            if (result){
                // Type 3 sends an SBC file made by changeToSbc; any other type sends the
                // downloaded file as is.
                if (mSupportCustomSoundType == 3) {
                    changeToSbc(customSounds,soundType,savePath)
                } else {
                    DialogUtils.getSoundSendDialog(this,soundType,savePath){ success->
                        if (success){
                            // Custom sounds use choosePosition 3, so setSoundBlue writes parameter
                            // value 4.
                            setSoundBlue(customSounds.id,soundType,3,true)
                        }else{
                            DialogUtils.showSoundFailureDialog(this)
                        }
                    }.show()
                }
            }else{
                ToastUtils.show("音效文件下载失败")
            }
        }
    }

    //设置音效蓝牙
    private fun setSoundBlue(soundId: String,soundType: Int, choosePosition: Int, isCustomSounds:Boolean = false){
        // Writes choosePosition + 1, so system row 0 becomes value 1; value 0 is used by
        // closeSound to switch the effect off. The view model records the choice only after the
        // device accepts the write.
        mBluetoothOperate.writeParamSetControl(SoundManageEnum.getBlueKey(soundType),
            choosePosition+1){paraIsAllow, _, _, _ ->
            if (paraIsAllow) {
                mViewModel?.modifySound(soundId,soundType,isCustomSounds,true)
            }else{
                ToastUtils.show("设置失败")
            }
        }
    }

    //声音大小设置
    private fun setVoiceHighBlue() {
        // When the bike is not connected, the connect dialog opens instead of a write.
        if (mBluetoothOperate.isConnected){
            mBluetoothOperate.writeParamSetControl(SoundManageEnum.Volume.blueKey,
                mViewBinding.seekBar.progress){paraIsAllow, _, _, _ ->
                if (paraIsAllow) {
                    // Reads the bar again inside the callback, so the saved value is the progress
                    // at reply time.
                    mViewModel?.modifySoundVolume(mViewBinding.seekBar.progress)
                }else{
                    ToastUtils.show("设置失败")
                }
            }
        }else{
            showConnectDialog()
        }
    }

    //选择时长大于4s音频文件，开始裁减
    private fun showAudioCutDialog(orgVideoPath:String){
         // An empty path, such as one from a failed step, is ignored.
         if (orgVideoPath.isEmpty()){
             return
         }
        DialogUtils.showAudioCutDialog(this,orgVideoPath){ result->
              if (result.isNotEmpty()){
                  showSetSoundNameDialog(result)
              }
        }
    }

    //选择音频文件
    private fun chooseAudioFile(){
        // 选择音频文件的Intent，类型设置为"audio/*"
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "audio/*"
            // 限制特定格式（mp3/wav）
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf(
                    "audio/mpeg", "audio/wav", "audio/x-wav"
                )
            )
            addCategory(Intent.CATEGORY_OPENABLE) // 确保文件可被访问
        }
        chooseFileLauncher.launch(intent)
    }

    //选择音频文件后合法性校验
    private fun checkChooseFile(uri: Uri):Boolean {
        // The resolver's MIME type may be null or generic, so the lowercased file suffix is also
        // accepted; a file typed application/octet-stream but named a.WAV passes.
        val mimeType = contentResolver.getType(uri)
        // 通过文件名后缀判断（兜底）
        val file = UriUtils.uri2File(uri)
        val fileName = file?.name?.lowercase() ?: ""
        val isMp3ByName = fileName.endsWith(".mp3")
        val isWavByName = fileName.endsWith(".wav")
        // 综合判断是否为mp3/wav
        val isSupported = mimeType in listOf("audio/mpeg", "audio/wav", "audio/x-wav") || isMp3ByName || isWavByName
        if (!isSupported){
            ToastUtils.show("仅支持 mp3 或 wav 格式音频")
            return false
        }
        val fileSize = FileUtils.getFileLength(file)
        // The limit is 512*1024*1024 = 536,870,912 bytes.
        if (fileSize>512*1024*1024L){
            ToastUtils.show("请上传500M以内文件")
            return false
        }
        return true
    }

    //选择视频
    private fun chooseVideo(videos: MutableList<PhotoOrVideoSelectBean>) {
        if (videos.isEmpty()){
            return
        }
        val video = videos[0]
        // The limit is 500*1024*1024 = 524,288,000 bytes.
        if (video.size>500*1024*1024L){
            ToastUtils.show("请上传500M以内的视频")
            return
        }
        // Longer clips go to the cutter with the video path; shorter ones have their audio
        // extracted to WAV below.
        if (video.duration>4*1000L){
            showAudioCutDialog(video.path)
            return
        }
        // Only a finished extraction continues, by opening the name dialog with the produced path.
        mVideoSubscriber = MyRxFFmpegSubscriber(object : MyRxFFmpegSubscriber.VideoCompressListener{
            override fun onVideoCompressProgress(percent: Int) {

            }

            override fun onVideoCompressFinish(targetPath: String) {
                showSetSoundNameDialog(targetPath)
            }

            override fun onVideoCompressError(message: String) {

            }

            override fun onVideoCompressCancel() {

            }
        })
        // This line is reached only when the duration is within the limit, so the third argument
        // here is always false.
        PictureSelectUtils.getWavByVideo(this,
            video.path,
            video.duration>4*1000L,mVideoSubscriber!!)
    }

    //输入音效名称，保存
    private fun showSetSoundNameDialog(readyUploadPath:String){
         // An empty path means there is nothing to upload.
         if (readyUploadPath.isEmpty()){
             return
         }
        //上传，设置名称
        DialogUtils.showBottomInputDialog(this, "", "设置音效名","保存","返回","设置音效名"){ soundName ->
            //上传
            if (soundName.isNotEmpty()){
                mOssUtils.uploadSoundFile(readyUploadPath){ result,netPath->
                    if (result){
                        // The save runs on the UI thread because the upload callback may arrive on
                        // another thread.
                        runOnUiThread {
                            mViewModel?.saveUploadSound(netPath,soundName)
                        }
                    }else{
                        ToastUtils.show("音效文件上传失败")
                    }
                }
            }else{
                ToastUtils.show("请输入音效名称")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the preview player and stops a WAV extraction that has not finished.
        releaseMediaPlayer()
        if (mVideoSubscriber!=null){
            if (!mVideoSubscriber!!.isDisposed){
                mVideoSubscriber!!.dispose()
                mVideoSubscriber = null
            }
        }
    }

    /**
     * Accumulated scroll offset; in this class it is only ever advanced by zero.
     */
    private var mTotalScrollY: Float = 0f
    private fun changeTitleView(dy: Int) {
        // 滑动的距离
        mTotalScrollY += dy.toFloat()
        // 标题栏的透明度随着滑动距离变化
        val alpha =
            if (mTotalScrollY > 0) if (mTotalScrollY >= SizeUtils.dp2px(
                    54
                )
            ) 1f else mTotalScrollY / SizeUtils.dp2px(54) else 0f
        mViewBinding.rlTitleBg.alpha = alpha
        mViewBinding.statusBar.alpha = alpha
    }

    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        if (motorInfo != null) {
            // These feed the connect dialog; the effect list is requested only after non-null
            // motor info arrives.
            mPresetKey = motorInfo.presetKey.toString()
            mBleName = motorInfo.bleName.toString()
            mViewModel?.getSoundEffect()
        }
    }

    //获取音效信息
    override fun getSoundEffectResult(result: SoundsManage?) {
        if (result != null) {
            // Each section updates only when its data is present, so an empty response leaves
            // earlier rows in place.
            if (!result.systemSoundsList.isNullOrEmpty()) {
                mSystemSoundAdapter.setList(result.systemSoundsList)
            }
            if (result.soundVolume != null) {
                mViewBinding.tvVolume.visibility = View.VISIBLE
                mViewBinding.llVolume.visibility = View.VISIBLE
                mViewBinding.seekBar.progress = result.soundVolume!!
            }
            if (result.isCustomSoundEffects){
                mViewBinding.llMySoundTitle.visibility = View.VISIBLE
                mViewBinding.recyclerCustomSound.visibility = View.VISIBLE
                // The device is asked once; if Bluetooth is not connected the value stays -1 until
                // the connect dialog succeeds.
                if (mSupportCustomSoundType<0){
                    queryCustomSoundType()
                }
                val customSoundsList = result.customSoundsList
                if (!customSoundsList.isNullOrEmpty()){
                    mCustomSoundAdapter.setList(result.customSoundsList)
                    // An empty custom list leaves both the list and the counter text unchanged.
                    mViewBinding.tvMySoundTitle.text = "我的音效（${customSoundsList.size}/6）"
                }
            }
        }
    }
    fun queryCustomSoundType() {
        if (mBluetoothOperate.isConnected){
            // Stores the device's reported custom-sound type for setCustomSoundBlue.
            mBluetoothOperate.queryCustomSound {int->
                mSupportCustomSoundType = int
            }
        }
    }

    //获取音效详情
    override fun getSoundEffectDetailResult(soundType: Int, result: SoundsDetail) {
        // The dialog numbers system entries first and custom ones after them, so with 5 system
        // sounds, position 7 is custom entry 2; type 0 marks a system choice.
        DialogUtils.showBottomSoundManageDialog(this,result,isDarkTheme()){ open,type,position ->
            if (mBluetoothOperate.isConnected) {
                val soundId = if (type == 0) result.systemSoundsList!![position].id else result.customSoundsList!![position - result.systemSoundsList!!.size].id
                if (open){
                    if (type == 0) {
                        setSoundBlue(soundId,soundType,position)
                    } else {
                        setCustomSoundBlue(result.customSoundsList!![position - result.systemSoundsList!!.size], soundType)
                    }
                }else{
                    // Closing writes value 0 whatever the choice type.
                    closeSound(soundId,soundType)
                }
            }else{
                showConnectDialog()
            }
        }
    }

    //关闭音效
    private fun closeSound(soundId: String,soundType: Int){
        // Value 0 switches this effect off on the bike; the view model is told only if the device
        // accepts.
        mBluetoothOperate.writeParamSetControl(SoundManageEnum.getBlueKey(soundType),
            0){paraIsAllow, _, _, _ ->
            if (paraIsAllow) {
                mViewModel?.closeSound(soundType,soundId)
            }else{
                ToastUtils.show("设置失败")
            }
        }
    }

    private fun showConnectDialog() {
        DialogUtils.showBleConnectDialog(
            this,
            mBleName,
            mPresetKey,
            requestLocationLauncher,
            true
        ) {
            // After a successful connection the custom-sound type is queried again, since it could
            // not be read while disconnected.
            queryCustomSoundType()
        }
    }

    //保存上传结果
    override fun saveUploadSoundResult(result: Boolean) {
        if (result){
            // Upload success only shows a message; the custom list is not refreshed here.
            ToastUtils.show("上传成功")
        }else {
            ToastUtils.show("上传失败")
        }
    }

    //保存修改结果
    override fun saveModifySoundResult(result: Boolean) {
        if (result){
            // A rejected save shows the same failure dialog as a failed sound transfer.
            ToastUtils.show("设置完成")
        }else{
            DialogUtils.showSoundFailureDialog(this)
        }
    }

    private fun playCustomSound(position: Int) {
        // Marks only the tapped row as playing and clears the rest, then loads its URL, which
        // resets any preview already playing.
        mCurPlaySoundPosition = position
        mCustomSoundAdapter.data.forEachIndexed { index, customSound ->
            val temp = customSound as CustomSounds
            temp.isPlaying = index == mCurPlaySoundPosition
        }
        mCustomSoundAdapter.notifyDataSetChanged()
        val soundUrl = (mCustomSoundAdapter.data[position] as CustomSounds).soundUrl
        setupMediaPlayer(soundUrl)
    }

    private fun deleteCustomSound(position: Int) {
        val soundName = (mCustomSoundAdapter.data[position] as CustomSounds).soundName
        //判断当前自定义音效是否有使用中，如有使用中不给删除
        val use = mSystemSoundAdapter.data.find { (it as SystemSounds).soundName == soundName }
        if (use != null) {
            ToastUtils.show("该音效正在使用中，\n请切换至其他音效再进行删除")
            return
        }
        DialogUtils.noticeUserDialog(this,
            "删除自定义音效？",
            "音效删除后不可恢复，请确认是否删除"
        ) {
            if (it) {
                // The row position travels through the view model so deleteCustomSoundResult
                // removes the same row.
                mViewModel?.deleteCustomSound(
                    (mCustomSoundAdapter.data[position] as CustomSounds).id,
                    position
                )
            }
        }
    }

    //删除自定义声音结果
    override fun deleteCustomSoundResult(result: Boolean, deletePosition: Int) {
        if (result) {
            // Removes the row and recomputes the x/6 counter from the remaining data.
            mCustomSoundAdapter.removeAt(deletePosition)
            mViewBinding.tvMySoundTitle.text = "我的音效（${mCustomSoundAdapter.data.size}/6）"
        }
    }

    private fun resetMediaPlayer() {
        mMediaPlayer?.reset()
    }

    private fun setupMediaPlayer(soundUrl: String) {
        // A released player is rebuilt and gets fresh listeners; an existing one is reset to the
        // idle state, which setDataSource requires.
        if (null == mMediaPlayer) {
            mMediaPlayer = MediaPlayer()
            initMediaPlayerListeners()
        } else {
            resetMediaPlayer()
        }
        mCurPlaySoundUrl = soundUrl
        mMediaPlayer?.setDataSource(soundUrl)
        // Preparation is asynchronous; the prepared listener starts playback.
        mMediaPlayer?.prepareAsync()
    }

    private fun initMediaPlayerListeners() {
        mMediaPlayer?.setOnPreparedListener {
            mMediaPlayer?.start()
        }
        mMediaPlayer?.setOnErrorListener(object: MediaPlayer.OnErrorListener {

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // The media server died, which leaves this player unusable, so it is released and
                // a new one is built for the same URL before the item's playing mark is cleared.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    // 服务器死亡，释放原来的对象
                    releaseMediaPlayer()
                    setupMediaPlayer(mCurPlaySoundUrl)
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                playEnd()
                return true
            }
        })
        // Normal completion clears the row's playing mark the same way an error does.
        mMediaPlayer?.setOnCompletionListener {
             playEnd()
        }
    }

    private fun releaseMediaPlayer() {
        mMediaPlayer?.release()
        // Nulling it makes the next setupMediaPlayer build a new player instead of touching a
        // released one.
        mMediaPlayer = null
    }

    private fun playEnd() {
        // The bounds check covers a row deleted or a list replaced while the sound was playing.
        if (mCurPlaySoundPosition >= 0&& mCurPlaySoundPosition < mCustomSoundAdapter.data.size) {
            (mCustomSoundAdapter.data[mCurPlaySoundPosition] as CustomSounds).isPlaying = false
            mCustomSoundAdapter.notifyItemChanged(mCurPlaySoundPosition)
        }
        mCurPlaySoundPosition = -1
    }

    fun changeToSbc(customSounds: CustomSounds, soundType: Int, wavInputPath: String) {
        val mediaCacheDir = FileUtils.getMediaCacheDir(this)
        // The output name uses the current time in milliseconds, so each conversion writes a new
        // file in the media cache.
        val mediaOutPath = mediaCacheDir + File.separator +  TimeUtils.getNowMills() + ".sbc"
        val converter = WavToSbcConverter()
        converter.convertAsync(
            inputPath = wavInputPath,
            outputPath = mediaOutPath,
            callback = object : ConversionCallback {
                override fun onSuccess(outputPath: String) {
                    LogUtils.d("转换成功: $outputPath")
                    // Sends the SBC file, then writes the same value 4 as the unconverted path
                    // through setSoundBlue.
                    DialogUtils.getSoundSendDialog(this@SoundManageActivity, soundType,mediaOutPath){ success->
                        if (success){
                            setSoundBlue(customSounds.id,soundType,3,true)
                        }else{
                            DialogUtils.showSoundFailureDialog(this@SoundManageActivity)
                        }
                    }.show()
                }

                override fun onError(error: String) {
                    // A failed conversion stops here; nothing is sent to the bike.
                    ToastUtils.show("音效文件格式转换失败")
                }

                override fun onLog(message: String) {

                }

                override fun onProgress(progress: Int) {

                }
            }
        )
    }
}
