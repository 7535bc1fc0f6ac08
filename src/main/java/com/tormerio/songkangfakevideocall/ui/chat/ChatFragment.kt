/*
 * Runs the chat with the active artist. On view creation, the stored history is read from Room on
 * the IO dispatcher and placed in front of the adapter's list. Each sent text goes through
 * showMessage, which displays it and stores it through MessageViewModel. The text is also counted
 * in chatCount and posted to getCleverBot, whose output returns through the same showMessage as a
 * reply. The video call button reaches RingingActivity only after the camera permission is
 * granted. The annotated handlers supply the denial, rationale and never-ask-again dialogs.
 */
package com.tormerio.songkangfakevideocall.ui.chat

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.dao.MessageViewModel
import com.tormerio.songkangfakevideocall.databinding.FragmentChatBinding
import com.tormerio.songkangfakevideocall.model.ArtistApi
import com.tormerio.songkangfakevideocall.model.CleverBot
import com.tormerio.songkangfakevideocall.model.Message
import com.tormerio.songkangfakevideocall.ui.BaseFragment
import com.tormerio.songkangfakevideocall.ui.MainViewModel
import com.tormerio.songkangfakevideocall.ui.isFragmentValid
import com.tormerio.songkangfakevideocall.ui.ringing.RingingActivity
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Chat with the active artist. Sent messages are stored as "SEND_ID" and the replies of
 * getreply as "RECEIVE_ID". The video call button goes through the generated
 * moveToRingingActivityWithPermissionCheck.
 */
@RuntimePermissions
class ChatFragment : BaseFragment() {
    /**
     * Activity-scoped, so the artist chosen on an earlier screen and the billing and ads values
     * are the ones MainActivity set up.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Activity-scoped, so an insert still running when the chat is left is not cancelled.
     */
    private val messageViewModel: MessageViewModel by activityViewModels()
    lateinit var binding: FragmentChatBinding
    /**
     * Read once per view creation; a later change to activeArtist does not affect an open chat.
     */
    private lateinit var artist: ArtistApi
    /**
     * The adapter's list: ChatAdapter inserts and deletes in it, and the stored history is added
     * to it once loaded.
     */
    private var messages: MutableList<Message> = mutableListOf()
    private lateinit var chatAdapter: ChatAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activeArtist must already be set before navigating here, since the header, history and
        // messages are all keyed by it.
        artist = mainViewModel.activeArtist

        Glide.with(this)
            .load(artist.imageUrl)
            .circleCrop()
            .into(binding.image)
        binding.name.text = artist.name

        // A fresh list and adapter on each view creation mean that returning from the back stack
        // reloads the history into an empty list, instead of adding it a second time.
        messages = mutableListOf()
        chatAdapter = ChatAdapter(artist, messages)
        binding.rvMessages.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMessages.adapter = chatAdapter
        // Called after the adapter is attached, because the loaded history is added straight into
        // the adapter's list.
        loadMessages()

        binding.btnBack.setOnClickListener {
            // Guards against a second tap after navigation has already left, which would otherwise
            // pop another destination.
            if (findNavController().currentDestination?.id == R.id.chatFragment) {
                findNavController().popBackStack()
            }
        }

        binding.btnSend.setOnClickListener {
            val input = binding.etMessage.text.toString()
            // An empty input sends nothing.
            if (input.isNotEmpty()) {
                sendMessage(input)
            }
        }

        binding.btnVideoCall.setOnClickListener {
            moveToRingingActivityWithPermissionCheck()
        }
    }

    private fun loadMessages() {
        // Scoped to the view's lifecycle, so a load still running when the view is destroyed is
        // cancelled before it touches the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val storedMessages = withContext(Dispatchers.IO) {
                mainViewModel.db.messageDao().getAllByArtist(artist.name.toString())
            }
            // Added in front, so a message sent before the history arrived stays last.
            messages.addAll(0, storedMessages)
            // The whole list shifted, so a full refresh is used rather than an insert
            // notification.
            chatAdapter.notifyDataSetChanged()
            binding.rvMessages.scrollToPosition(messages.size - 1)
        }
    }

    private fun showMessage(message: Message) {
        // The adapter inserts into the shared messages list, so messages.size on the next line
        // already counts the new message.
        chatAdapter.insertMessage(message)
        binding.rvMessages.scrollToPosition(messages.size - 1)
        // Stored after it is shown; the write runs in the activity-scoped view model and is
        // independent of this view.
        messageViewModel.insert(message)
    }

    private fun sendMessage(input: String) {
        showMessage(Message("SEND_ID", input, artist.name.toString()))
        // A read-then-write counter of sent messages: a stored 4 becomes 5. Reads and writes
        // happen on the main thread, so two sends cannot interleave.
        val chatCount = mainViewModel.sharedPreferences.getInt("chatCount", 0)
        mainViewModel.sharedPreferences.edit().putInt("chatCount", chatCount + 1).apply()
        // Cleared after the input was captured, so the request below still carries the text.
        binding.etMessage.setText("")

        // Each message makes its own asynchronous request, so replies can come back in a different
        // order from the messages sent.
        RetrofitBuilder("http://app-server.example:8102/api/").buildRetrofit()
            .getCleverBot(CLEVERBOT_KEY, input)
            .enqueue(object : Callback<CleverBot> {
                override fun onResponse(call: Call<CleverBot>, response: Response<CleverBot>) {
                    // The callback may arrive off the main thread, so the views are touched
                    // there, and only while the fragment is still attached.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (!isFragmentValid()) {
                            return@launch
                        }
                        // A successful response with no output is treated like a failure and shows
                        // the toast.
                        val output = response.body()?.output
                        if (response.isSuccessful && output != null) {
                            showMessage(Message("RECEIVE_ID", output, artist.name.toString()))
                        } else {
                            mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                        }
                    }
                }

                override fun onFailure(call: Call<CleverBot>, t: Throwable) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (!isFragmentValid()) {
                            return@launch
                        }
                        mainViewModel.uiHelper.showToastShortFailedToRetrieveData(requireContext())
                    }
                }
            })
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun moveToRingingActivity() {
        // Passes the view model's current values: the network read in MainActivity.onCreate and
        // the subscription state billing has set so far.
        startActivity(
            RingingActivity.createIntent(
                requireContext(),
                mainViewModel.activeArtist,
                mainViewModel.adsNetwork,
                mainViewModel.hasSubscription
            )
        )
    }

    /**
     * Reached when the request is refused while a rationale can still be shown, so the user is
     * only reminded.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {
        lifecycleScope.launch(Dispatchers.Main) {
            mainViewModel.uiHelper.showSnackBarShort(
                requireActivity(),
                getString(R.string.camera_permission_is_needed_to_perform_video_call)
            )
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        // Not cancellable, so the user has to choose between continuing the request and dropping
        // it.
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.camera_permission_is_needed_to_perform_video_call)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_allow)) { dialogInterface, _ ->
                request.proceed()
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                request.cancel()
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        // Shown when the system will no longer ask, so the only way to grant the camera is the
        // app's settings page.
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.permission_needed))
            .setMessage(
                getString(R.string.camera_permission_is_needed_to_perform_video_call_please_allow_the_permission_in_the_application_s_setting)
            )
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_yes)) { dialogInterface, _ ->
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                // The settings screen is started in its own task, outside this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A "package" URI with this app's name makes the details screen open for this app.
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_cancel)) { dialogInterface, _ ->
                mainViewModel.uiHelper.showSnackBarShort(
                    requireActivity(),
                    getString(R.string.camera_permission_is_needed_to_perform_video_call)
                )
                dialogInterface.dismiss()
            }
            .create()
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated two-argument overload, which matches the request code
        // and calls the granted, denied or never-ask-again handler.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a delete popup that is still open.
        chatAdapter.onDestroy()
    }

    companion object {
        /**
         * Sent as the first argument of getCleverBot with every message.
         */
        private const val CLEVERBOT_KEY = "chat"
    }
}
