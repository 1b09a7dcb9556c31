/*
 * Draws the home screen: a white top bar whose title gives way to a search field, above the
 * channel catalogue laid out as rows of four round logo tiles. The query and the search flag live
 * in remembered state. Each recomposition filters the fixed list by title and rebuilds the rows
 * from the result, filling the last row with invisible cells. The search button flips the flag,
 * and an effect keyed on that flag moves focus into the field once the field exists. A tile tap
 * goes to the player route and the Web button goes to the web route, both through the
 * NavController passed in.
 */
package com.cyvito.pgthai.game

import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.cyvito.pgthai.game.ui.theme.Sarabun

/**
 * Fixed channel catalogue; its order is the order tiles appear in the grid, four per row, and only
 * the titles are matched by the search box.
 */
val channelList = listOf(
    ChannelItem(
        title = "ช่อง 3 HD",
        description = "Digital TV - 794 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/06/23/c93cf2c0-b54f-11ea-8fac-236a281cd6c5_320.png"
    ),
    ChannelItem(
        title = "ททบ. 5",
        description = "Digital TV - 48 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2019/05/14/4c865391-192b-46a0-a31a-4f4d500b4e07_320.png"
    ),
    ChannelItem(
        title = "ช่อง 11 NBT",
        description = "Digital TV - 27 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/08/19/1ff76c00-e1f4-11ea-a0b4-232d08119930_320.png"
    ),
    ChannelItem(
        title = "ช่อง ไทย PBS",
        description = "Digital TV - 99 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/07/08/e341b740-c0e5-11ea-90d9-278915d663f4_320.png"
    ),
    ChannelItem(
        title = "เวิร์คพอยต์",
        description = "Digital TV - 200 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2019%2F01%2F10%2Fac08e9d4-6e97-478f-9c29-fc8e851a8c89.png&w=320&h=240"
    ),
    ChannelItem(
        title = "GMM 25",
        description = "Digital TV - 60 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/11/19/ed873d50-2a22-11eb-bed4-0972e345f90c_320.png"
    ),
    ChannelItem(
        title = "ช่อง วัน 31",
        description = "Digital TV - 12 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2019%2F01%2F16%2F396384be-35dc-4d11-bf04-06c9546ec7bc.png&w=320&h=240"
    ),
    ChannelItem(
        title = "ช่อง 8",
        description = "Digital TV - 101 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2019%2F02%2F26%2Febe998c5-7d25-402b-ab70-46f1ad6dcc4e.png&w=320&h=240"
    ),
    ChannelItem(
        title = "PPTV",
        description = "Digital TV - 192 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2021/01/23/2c564460-5d75-11eb-9b73-89c5b53fdd5d_320.png"
    ),
    ChannelItem(
        title = "True X-Zyte",
        description = "Digital TV - 12 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2022/01/12/2a450650-7374-11ec-91d2-797a50c5a656_webp_320.png"
    ),
    ChannelItem(
        title = "True Film 1",
        description = "Digital TV - 101 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2022/01/12/26308f80-7374-11ec-91d2-797a50c5a656_webp_320.png"
    ),
    ChannelItem(
        title = "True Korean More",
        description = "Digital TV - 60 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2021/09/28/d446d890-2009-11ec-9629-7dc4459cd94d_webp_320.png"
    ),
    ChannelItem(
        title = "True Spark Jump",
        description = "Digital TV - 192 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2017%2F10%2F18%2F30cb13b7-d265-44f7-9ad4-55395469bb0a.png&w=320&h=240"
    ),
    ChannelItem(
        title = "True Asian More",
        description = "Digital TV - 12 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2021/09/30/afce4460-220e-11ec-a7e5-ad93430e14a4_webp_320.png"
    ),
    ChannelItem(
        title = "True Explore Life",
        description = "Digital TV - 101 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2018%2F12%2F17%2F9cf5341f-b7c1-475e-8644-1ccb91f0ae2a.png&w=320&h=240"
    ),
    ChannelItem(
        title = "True Explore Sci",
        description = "Digital TV - 60 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2018%2F12%2F17%2F76f8506f-b775-4a6f-ba79-752ecb8ee516.png&w=320&h=240"
    ),
    ChannelItem(
        title = "True Spark Play",
        description = "Digital TV - 192 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cmsimgservices.dmpcdn.com/v1/resize?url=https%3A%2F%2Fcms.dmpcdn.com%2Flivetv%2F2017%2F10%2F18%2Ffc9ea58f-72b7-44a4-b27b-3179df6c8445.png&w=320&h=240"
    ),
    ChannelItem(
        title = "True Chinese More",
        description = "Digital TV - 12 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2021/09/28/52605e70-2007-11ec-8e02-8583191306a2_webp_320.png"
    ),
    ChannelItem(
        title = "True Thai Film",
        description = "Digital TV - 101 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2022/01/12/29f93040-7374-11ec-b576-afbb0a1303ef_webp_320.png"
    ),
    ChannelItem(
        title = "True Series",
        description = "Digital TV - 60 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2022/01/12/27a46ad0-7374-11ec-b576-afbb0a1303ef_webp_320.png"
    ),
    ChannelItem(
        title = "True Gaming Up",
        description = "Digital TV - 192 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2021/09/28/3d92d760-200d-11ec-9629-7dc4459cd94d_webp_320.png"
    ),
    ChannelItem(
        title = "เรียลลิตี้",
        description = "Digital TV - 12 คนดู\nปรับปรุง 19 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/04/21/b78d55f0-83af-11ea-9a0e-4bf114629baf_320.png"
    ),
    ChannelItem(
        title = "ทรูโฟร์ยู",
        description = "Digital TV - 101 คนดู\nปรับปรุง 11 ธ.ค. 64",
        image = ""
    ),
    ChannelItem(
        title = "ทีเอ็นเอ็น 16",
        description = "Digital TV - 60 คนดู\nปรับปรุง 27 ธ.ค. 64",
        image = "https://cms.dmpcdn.com/livetv/2020/06/15/799524c0-aec1-11ea-a6df-39e5f68ac856_320.png"
    )
)
/**
 * Home screen with a search toggle in the top bar and a circular logo grid of the channels whose
 * titles match the current query.
 */
@Composable
fun MainPage(navController: NavController, webView: WebView){
    // Fields set in the merged style override the matching h6 values, so only the remaining h6
    // attributes still apply.
    val textStyle = MaterialTheme.typography.h6.merge(TextStyle(color = Color(0xCC000000), fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = Sarabun))
    // Remembered so the search toggle and the typed query survive recomposition; both reset only
    // when this composable leaves the composition.
    var isSearchState = remember { mutableStateOf(false) }
    // This is the only place the query is kept. The field's onValueChange writes it and the filter
    // reads it, so each keystroke recomposes MainPage and the grid narrows or widens at once.
    // Deleting back to an empty string brings back all 24 tiles.
    var searchState = remember { mutableStateOf("") }
    // Remembered so the requester given to the field's modifier and the one the closing
    // LaunchedEffect calls stay the same object across recompositions.
    var focusRequester =remember { FocusRequester() }
    // Read here during composition because onDone runs later as a plain callback, where
    // LocalFocusManager.current cannot be read; the lambda captures this manager instead.
    var focusManager = LocalFocusManager.current

    // Defaults to channelList itself, with its 24 entries; a non-empty query replaces it with a
    // new list, and channelList is never changed.
    var showList = channelList
    // An empty query shows the whole catalogue; the filter is recomputed on every recomposition,
    // not cached.
    if(searchState.value.isNotEmpty()){
        // filter keeps catalogue order, so matches keep their relative places. The query true
        // keeps the twelve titles containing True, which fill exactly three full rows. Spaces in
        // the query are matched as typed, so a trailing space can remove matches.
        showList =channelList.filter {
            // Case-insensitive substring match, so "pptv" finds "PPTV"; Thai letters have no case,
            // so lowercasing only changes Latin titles.
            it.title.lowercase().contains(searchState.value.lowercase())
        }
    }

    // The filter reads searchState at the top of MainPage, so every keystroke recomposes the whole
    // function and rebuilds this Scaffold with the new showList. The bar and the grid therefore
    // always come from the same query value.
    Scaffold (topBar ={
            TopAppBar(title = {
                Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                    ) {
                    // Closing the search bar removes the field but does not clear searchState, so
                    // the last query keeps filtering the grid while the title is shown.
                    if(isSearchState.value) {
                        // singleLine makes Enter fire the IME action, and onDone clears focus,
                        // which also dismisses the soft keyboard.
                        BasicTextField(
                            value = searchState.value,
                            onValueChange = { searchState.value = it },
                            modifier = Modifier
                                .focusRequester(focusRequester),
                            keyboardActions = KeyboardActions(onDone = {
                                focusManager.clearFocus()
                            }), singleLine = true
                        )
                    }
                    else
                        Text("playOFF รายการกีฬา", style = textStyle)
                }
            },  navigationIcon = {
                },
                actions = {
                    IconButton(onClick = {
                        isSearchState.value = !isSearchState.value
                    }){
                        // Each tap flips isSearchState, which swaps the title and the field in the
                        // bar and relaunches the LaunchedEffect keyed on that flag. Opening search
                        // gives the newly composed field focus, and closing it composes the title
                        // again.
                        Icon(Icons.Filled.Search, "")
                    }
                    IconButton(onClick = {
                        navController.navigate("web")
                    }){
                        // navigate pushes web on top of main, so Back returns here. main leaves
                        // the composition while web is shown, so its remembered search flag and
                        // query start over when it comes back.
                        Text("Web")
                    }

                        },
                backgroundColor = Color.White
            ) }, content = {
        Column(modifier = Modifier.fillMaxSize().background(Color(0xFFEFEFEF)).padding( top = 16.dp), ) {
            // Grid of four channels per row; missing cells are filled with transparent placeholders
            for (i in 0..showList.size-1 step 4)
            {
                // One row per chunk of four. With 5 matches, i runs 0 and 4, so the second row
                // holds one channel and three placeholders. With no matches, 0..-1 is empty and no
                // rows are drawn.
                Row(modifier = Modifier.fillMaxWidth().padding(bottom=8.dp), horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top) {
                    // Every row always has four cells. With all 24 channels, i takes 0, 4, 8, 12,
                    // 16 and 20, and the row at i = 20 holds indices 20 to 23, which are all real
                    // tiles. Placeholders appear only when a filter leaves a count that is not a
                    // multiple of four.
                    for (column in 0..3) {
                        // i + column can pass the end only in the last row; this check keeps get()
                        // in range.
                        if((column+i)<showList.size)
                        {
                            // Modifier order sets the shapes. The white circle and the grey ring
                            // are drawn on the full 80dp box, then padding insets the logo by 8dp
                            // on each side. clickable comes after padding, so the touch area is
                            // the inner 64dp square, not the whole circle.
                            Column(verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.size(80.dp)
                                    .background(Color.White,CircleShape)
                                    .border(1.dp,Color.LightGray,CircleShape)
                                    .padding(8.dp)
                                    .clickable {
                                        // The route carries no channel index, so every tile opens
                                        // the same destination.
                                        navController.navigate("player")
                                    }, ) {
                                // Coil loads the logo from the channel's URL asynchronously; the
                                // painter is remembered, so scrolling or recomposing does not
                                // rebuild the request.
                                Image(rememberImagePainter(ImageRequest.Builder(
                                    LocalContext.current
                                )
                                    .data(
                                        data = showList.get(i+ column).image
                                    ).build()), contentDescription = "")
                            }
                        }
                        else
                        {
                            // The placeholder keeps the same 80dp size as a real tile so a short
                            // last row stays aligned with the full rows above it.
                            Column(verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.size(80.dp)
                                    .background(Color.Transparent,CircleShape)
                                    .border(1.dp,Color.Transparent,CircleShape)
                                    .padding(8.dp)
                            , ) {
                            }
                        }
                    }
                }

            }



        }
    })
    // Focus is requested from an effect because the FocusRequester is attached only once the text
    // field has been composed; calling it during composition would find no attached node. Keyed on
    // the flag, it runs after each toggle but requests focus only when search opens.
    LaunchedEffect(key1 = isSearchState.value, block = {
        if(isSearchState.value)
        {
            // Because the effect restarts on every flag change, opening search again after a close
            // focuses the newly composed field too, not just on the first open.
            focusRequester.requestFocus()
        }
    })
}
