/*
 * Receives the result of re-sending one of the user's own messages: success sets status 11 and
 * takes the attachments from the server's copy, failure sets status 12, and either way the adapter
 * redraws the row at the position captured when the resend began.
 */
package com.renrira.ssms.communication.adapters;

import com.renrira.ssms.Interfaces.OnUploadListener;
import com.renrira.ssms.model.ChatMessage;

class ResendUploadListener implements OnUploadListener<ChatMessage> {
    final CommunicationDetailMessagesAdapter.CommunicationMessageRightVH holder;
    final ChatMessage chatMessage;
    final int position;

    ResendUploadListener(CommunicationDetailMessagesAdapter.CommunicationMessageRightVH holder, ChatMessage chatMessage, int position) {
        this.holder = holder;
        this.chatMessage = chatMessage;
        this.position = position;
    }

    @Override
    public void onUploadFinished(boolean uploaded, ChatMessage uploadedMessage) {
        if (uploaded) {
            this.chatMessage.setMessageStatus(11);
            this.chatMessage.setAttachments(uploadedMessage.getAttachments());
        } else {
            this.chatMessage.setMessageStatus(12);
        }
        holder.adapter.notifyItemChanged(this.position);
    }
}
